package com.zaldetec.voiceforward.entity;

/**
 * Answer of Paywx/createOrder: the order made for the user and the goods, in the same form as
 * Payzfb/createOrder's.
 */
public class Wxplyentity extends Alipayentity {
}
