package com.zendalia.service.entity;

/**
 * What the game hands to ZYGameCenter.userCenter; the screens make one for customer service.
 */
public class ZyCustomEntity {
}
