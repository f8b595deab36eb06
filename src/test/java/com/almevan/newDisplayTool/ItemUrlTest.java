/*
 * Checks that item and buyer ids are cut from the site's item and buyer URLs, with or without the
 * trailing slash, and that comvertToUrl and comvetToItemId turn an id into a URL and back
 * unchanged.
 */
package com.almevan.newDisplayTool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Ids cut from the site's addresses (http://www.almevan.com/…), as the item page and the seller link give them.
 */
class ItemUrlTest {
	@Test
	void idsComeFromTheSitesAddresses() {
		assertEquals("1765781234", Item.toId("http://www.almevan.com/item/1765781234/"));
		assertEquals("1765781234", Item.toId("http://www.almevan.com/item/1765781234"));
		assertEquals("1765781234", Item.comvetToItemId(Item.comvertToUrl("1765781234")));
		assertEquals("4701234", User.comvertToUserId("http://www.almevan.com/buyer/4701234.html"));
	}
}
