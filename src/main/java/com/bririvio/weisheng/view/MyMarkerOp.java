/*
 * An empty class with no fields or methods of its own.
 */
package com.bririvio.weisheng.view;

public class MyMarkerOp {

}
