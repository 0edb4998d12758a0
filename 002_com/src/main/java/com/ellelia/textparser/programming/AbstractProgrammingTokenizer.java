package com.ellelia.textparser.programming;

/**
 * What the token matchers ask of the tokenizer they work for.
 */
public interface AbstractProgrammingTokenizer
{
	/**
	 * @return 0 = C, 1 = C++, 2 = Java, 3 = JavaScript, 4 = Python
	 */
	public int getLang();
}
