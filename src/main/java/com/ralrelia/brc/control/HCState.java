package com.ralrelia.brc.control;

/**
 * 文件描述：主机控制响应状态码
 */
public enum HCState {

    /**
     * Mapped from the first message byte of a reply; unmapped bytes give null.
     */
    SUCCESS,//成功
    ERROR_AUTH,//授权失败
    ERROR_CMD,//非法命令
    ERROR_UNSTUDY,//未学习过
    ERROR_STUDY,//学习超时
    ERROR_STUDY_SUCCESS,//学习成功
    ERROR_STUDY_FAILD,//学习失败
}
