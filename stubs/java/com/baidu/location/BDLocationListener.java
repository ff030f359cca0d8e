// Stand-in for the Baidu location SDK (com.baidu.location): listener of the location device stand-in.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
