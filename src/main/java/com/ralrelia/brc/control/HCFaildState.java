package com.ralrelia.brc.control;

/**
 * 文件描述：主机控制失败状态
 */
public enum HCFaildState {

    /**
     * Passed to onFaild when a command cannot be handed to the box.
     */
    UNCONNECTED,//未连接到WIfi或者wifi socket
    UNAUTH,//授权认证失败，请重试
    UNFOUND,//找不到盒子
}
