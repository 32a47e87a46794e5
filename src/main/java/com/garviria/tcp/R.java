package com.garviria.tcp;

public final class R
{
	private R()
	{
	}
}
