// Stand-in for the Baidu map SDK's Overlay: base type of what a MapView shows.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
