// Stand-in for the Aliyun player SDK (an engine, not rebuilt).
package com.aliyun.player.bean;

public enum InfoCode {CurrentPosition, BufferedPosition}
