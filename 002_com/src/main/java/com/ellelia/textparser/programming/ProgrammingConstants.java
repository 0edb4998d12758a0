package com.ellelia.textparser.programming;

/**
 * Token and node types of the programming parser. The code uses the numbers themselves; the main
 * ones are: 2 string, 3 char, 4 integer, 5 real, 14 identifier, 40 '=', 41 '==', 42 ',', 43 ';',
 * 60 comment, 62 ':', 66 '(', 67 call, 68 cast, 69 '[', 70 subscript, 71 type name, 91 expression
 * statement, 93 if, 94 ternary, 95 '{', 96 block, 98 do-while, 112 declaration, 113 for,
 * 134 enum.
 */
public interface ProgrammingConstants
{
}
