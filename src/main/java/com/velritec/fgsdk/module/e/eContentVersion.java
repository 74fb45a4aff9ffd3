package com.velritec.fgsdk.module.e;

/**
 * 游戏运行版本，序号即 /api/app/gametype 返回的整数
 */
public enum eContentVersion {
    PLATFORM, THIRDPARTY
}
