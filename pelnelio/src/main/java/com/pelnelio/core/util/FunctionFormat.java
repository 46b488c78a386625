/*
 * Parses a C-style function signature such as "int add(int a, int b)" into a return type, a name
 * and parallel lists of argument types and names, and prints them back out. You can fill an
 * instance either through parse or through the public constructor plus the chained returns and arg
 * calls. toString joins the parts, and toStringWithAlignedParameters breaks its output after each
 * comma so that the arguments line up. verify wraps parse and turns any exception into false.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.TextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class FunctionFormat
{
    /**
     * Holds the full input string. Only parse sets it, so an instance built with the public
     * constructor returns null from text().
     */
    private String text;
    /**
     * An empty string means there is no return type. toString and toStringWithAlignedParameters
     * then leave out both the type and the space after it.
     */
    private String returnType = "";
    private String name;
    /**
     * argTypes and argNames are matched by position. arg(name) adds only a name, so there can be
     * fewer types than names.
     */
    private final List<String> argTypes = new ArrayList<>();
    private final List<String> argNames = new ArrayList<>();

    public FunctionFormat(String functionName)
    { name = functionName; }

    public String text()
    { return text; }

    public String returnType()
    { return returnType; }

    public String name()
    { return name; }

    /**
     * This returns the live list, so any change made through it shows up in toString.
     */
    public List<String> argTypes()
    { return argTypes; }

    public List<String> argNames()
    { return argNames; }

    public FunctionFormat returns(String returnType)
    {
        this.returnType = returnType;
        return this;
    }

    public FunctionFormat arg(String argName)
    {
        argNames.add(argName);
        return this;
    }

    public FunctionFormat arg(String argType, String argName)
    {
        argTypes.add(argType);
        argNames.add(argName);
        return this;
    }

    /**
     * This leaves name null and text null. Only parse uses this constructor, and it fills both.
     */
    private FunctionFormat()
    {}

    public static FunctionFormat parse(String input) throws ParseException
    {
        FunctionFormat format = new FunctionFormat();

        // Until we run into the (), the very first word is the return type.
        // Skip blanks.
        // When we get to a blank, and there was another word met, that word
        // is the function name.

        int index;
        final Scanner scanner = new Scanner(input);
        try
        {
            String firstWord;
            try
            {
                // findInLine searches only the current (first) line and returns the first run of
                // word characters, or null when there is none.
                firstWord = scanner.findInLine("\\w+");
            } catch (Exception e)
            {
                throw new ParseException("Input does not contain function.", 0);
            }
            if (firstWord == null)
                throw new ParseException("Input does not contain function.", 0);

            StringBuilder secondWord = new StringBuilder();
            // Scanning starts right after the first occurrence of the first word. Every non-blank
            // character before '(' goes into secondWord.
            index = input.indexOf(firstWord) + firstWord.length();
            final int n = input.length();
            while (index < n)
            {
                char c = input.charAt(index);
                if (c != ' ')
                {
                    if (c == '(')
                        break;
                    else
                        secondWord.append(c);
                }
                index++;
            }
            // Example: in "foo(x)" the character right after "foo" is '(', so secondWord stays
            // empty, the return type is "" and the name is "foo". In "int add(...)" the return
            // type is "int" and the name is "add".
            if (secondWord.length() == 0)
            {
                format.returnType = "";
                format.name = firstWord;
            } else
            {
                format.returnType = firstWord;
                format.name = secondWord.toString();
            }
            String restOfInput = input.substring(index);
            final int indexOfFirstParen = restOfInput.indexOf('(');
            // lastIndexOf takes the final ')', so any parentheses nested inside the argument list
            // stay part of the argument text.
            final int indexOfSecondParen = restOfInput.lastIndexOf(')');
            if (indexOfFirstParen == -1 || indexOfSecondParen == -1)
                throw new ParseException("Input contains inadequate parenthesis.", 0);
            final String stuffInTheParenthesis = restOfInput.substring(indexOfFirstParen + 1, indexOfSecondParen);
            final String[] arguments = TextUtils.splitCsv(stuffInTheParenthesis);
            {
                boolean firstTime = true;
                for (final String s : arguments)
                {
                    if (firstTime)
                    {
                        // If the split gives a single empty string, the parentheses were empty, so
                        // the list has no arguments.
                        if (arguments.length == 1 && arguments[0].length() == 0)
                            break;
                        firstTime = !firstTime;
                    }
                    String[] stuff = s.split("\\s+");
                    if (stuff.length == 0)
                        continue;
                    // probably an argument type. Typically, come first.
                    String type = s.trim().replaceAll("^(.*?)([A-Z_a-z][0-9A-Z_a-z]*)\\s*$", "$1").trim();
                    if (!type.isEmpty())
                        format.argTypes.add(type);
                    // arg names typically come last
                    final String name = s.trim().replaceAll("^(.*?)([A-Z_a-z][0-9A-Z_a-z]*)\\s*$", "$2").trim();
                    // If there's no name, signal the input format exception.
                    if (name.isEmpty())
                        throw new ParseException("Input contains incorrect argument format.", input.indexOf(s));
                    format.argNames.add(name);
                }
            }

            format.text = input;
        } finally
        { scanner.close(); }

        return format;
    }

    /**
     * Returns true if successfully parsed, false if there was an error.
     * No diagnostic provided. If more than basic information is required,
     * use FunctionFormat.parse.
     *
     * @param s the string to verify as a valid function declaration, definition or call.
     * @return true if the string could be parsed
     */
    public static boolean verify(final String s)
    {
        // Any exception counts as failure, unchecked ones from substring included, not only
        // ParseException.
        try
        {
            parse(s);
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public String toString()
    {
        StringBuilder functionBuilder = new StringBuilder();

        if (returnType.length() != 0)
            functionBuilder.append(returnType).append(' ');

        functionBuilder.append(name);

        List< String> stuffInParens = new ArrayList<>();
        // Name i is printed with type i when a type exists at that position. Names past the end of
        // argTypes are printed alone.
        for (int i = 0; i < argNames.size(); i++)
        {
            if (i < argTypes.size())
                stuffInParens.add(argTypes.get(i) + " " + argNames.get(i));
            else
                stuffInParens.add(argNames.get(i));
        }

        functionBuilder.append('(');
        functionBuilder.append(TextUtils.join(stuffInParens.toArray(new String[0])));
        functionBuilder.append(')');

        return functionBuilder.toString();
    }

    public String toStringWithAlignedParameters(final int indent)
    {
        // Example: with indent 4, return type "int" and name "add", this is 4 + 3 + 1 + 3 + 1 =
        // 12, the column just after '('.
        int realIndent = indent + returnType.length()
                + (returnType.length() > 0 ?  1 : 0)
                + name.length() + 1;

        // The char array holds realIndent NUL characters, which become spaces. Each ", " in the
        // printed form then becomes a comma, a newline and that padding.
        return toString()
                .replace(", ", ",\n" + new String(new char[realIndent]).replace('\0', ' '));
    }
}
