/*
 * Stand-in for the analytics service's send strategies (com.baidu.mobstat); see StatService.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
