// Stand-in for the Aliyun player SDK (an engine, not rebuilt).
package com.aliyun.player.bean;

public enum ErrorCode {ERROR_UNKNOWN, ERROR_LOADING_TIMEOUT}
