package com.ralrelia.brc.control;

/**
 * Decoded from a reply's command byte by HostControl.getHCCommondType, not by ordinal.
 */
public enum CommondType {

    START_STUDY,//开始学习
    STOP_STUDY,//停止学习
    INIT,//复位
    OPEN,//打开
    CLOSE,//关闭
    STOP,//停止
    AUTH,//授权
    HEARTBEAT,//心跳指令
}
