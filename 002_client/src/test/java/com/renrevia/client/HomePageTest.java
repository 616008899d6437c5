package com.renrevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HomePageTest
{
	@Test
	public void indexServesTheHomePage() throws Exception
	{
		WebApplication.Response home = new WebApplication().get("/index?page=home");

		assertEquals(home.text, 200, home.status);
		assertTrue(home.status + home.text, home.text.contains("Welcome to the Renrevia knowledge base."));
	}
}
