package com.fenneren.game.sdk;

/**
 * 支付结果
 */
public class TfzPayResult {
}
