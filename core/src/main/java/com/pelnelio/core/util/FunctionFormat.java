/*
 * Parses a function signature such as "int foo(int a, char* b)" into a return type, a name and
 * parallel lists of argument types and names, and turns them back into signature text. parse takes
 * the first word and then gathers the non-space characters up to '('. If there are any, the first
 * word is the return type; otherwise it is the name. The builder methods fill the same lists.
 * toString pairs types with names by position.
 */
package com.pelnelio.core.util;

import com.pelnelio.java.utils.TextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * This is used to parse and manipulate a function signature.
 * 
 *
 */
public class FunctionFormat
{
    private String text;
    private String returnType = "";
    private String name;
    /**
     * May be shorter than argNames, because arg(name) adds no type; toString gives a type to the
     * first argTypes.size() names, so typed arguments must come before untyped ones to stay
     * paired.
     */
    private final List<String> argTypes = new ArrayList<String>();
    private final List<String> argNames = new ArrayList<String>();
    
    public FunctionFormat(String functionName)
    {
        this.name = functionName;
    }
    
    public String text()
    {
        return this.text;
    }
    
    public String returnType()
    {
        return this.returnType;
    }
    
    public String name()
    {
        return this.name;
    }
    
    public List<String> argTypes()
    {
        return argTypes;
    }
    
    public List<String> argNames()
    {
        return argNames;
    }
    
    public FunctionFormat returns(String returnType)
    {
        this.returnType = returnType;
        return this;
    }
    
    public FunctionFormat arg(String argName)
    {
        this.argNames.add(argName);
        return this;
    }
    
    public FunctionFormat arg(String argType, String argName)
    {
        this.argTypes.add(argType);
        this.argNames.add(argName);
        return this;
    }
    
    /**
     * Used only by parse; name stays null until parse assigns it.
     */
    private FunctionFormat()
    {
    }
    
    public static FunctionFormat parse(String input) throws ParseException
    {
    	FunctionFormat format = new FunctionFormat();
    	Scanner scanner = new Scanner(input);
    	try
    	{
    		String firstWord;
    		int index;
    		StringBuilder secondWord;
        	try
    	    {
    	        firstWord = scanner.findInLine("\\w+");
    	    }
    	    catch (Exception e)
    	    {
    	        throw new ParseException("Input does not contain function.", 0);
    	    }
    	    if (firstWord == null)
    	        throw new ParseException("Input does not contain function.", 0);
    	    secondWord = new StringBuilder ();
    	    // Scanning starts just after the first occurrence of the first word; for "int foo(int
    	    // a)" the first word is "int" and index is 3.
    	    index = input.indexOf(firstWord) + firstWord.length();
    	    while (index < input.length())
    	    {
    	    	char c;
    	    	// Spaces are skipped, so "int foo (x)" still yields "foo"; any other character,
    	    	// such as '*', is added to the second word.
    	    	if((c = input.charAt(index)) == ' ')
    	    	{
    	    		// Do nothing
    	    	}
    	    	else if (c == '(')
    	    		break;
    	    	else
    	    	{
    	    		secondWord.append(c);
    	    	}
    	    	index++;
    	    }
    	    // For "foo(a)" nothing is collected before '(', so "foo" is the name and the return
    	    // type stays empty.
    	    if (secondWord.length() == 0)
    	    {
    	        format.returnType = "";
    	        format.name = firstWord;
    	    }
    	    else
    	    {
    	        format.returnType = firstWord;
    	        format.name = secondWord.toString();
    	    }

    	    String restOfInput = input.substring(index);
    	    int indexOfFirstParen, indexOfSecondParen;
    	    // Taking the first '(' and the last ')' keeps any nested parentheses inside the
    	    // argument text.
    	    if ( (indexOfFirstParen = restOfInput.indexOf( '(' )) == -1 || (indexOfSecondParen = restOfInput.lastIndexOf( ')' )) == -1)
    	        throw new ParseException ("Input contains inadequate parenthesis.", 0);

    	    String stuffInTheParenthesis = restOfInput.substring(indexOfFirstParen + 1, indexOfSecondParen);
    	    String[] arguments = TextUtils.splitCsv( stuffInTheParenthesis );
    	    boolean firstTime = true;
    	    for (String s : arguments)
    	    {
    	        if (firstTime)
    	        {
    	            // For "foo()", when splitCsv gives a single empty element, the loop stops and
    	            // both lists stay empty; this check runs only for the first element.
    	            if( arguments.length == 1 && arguments[0].length() == 0 )
    	                break;
    	            firstTime = !firstTime;
    	        }

                String[] stuff = s.split("\\s+");
                
                if( stuff.length == 0 )
                    continue;
                
                // The lazy group keeps everything before the trailing identifier as the type:
                // "const char* s" gives the type "const char*" and the name "s". A bare "a" gives
                // an empty type, which is not added.
                String type = s.trim().replaceAll( "^(.*?)([A-Z_a-z][0-9A-Z_a-z]*)\\s*$", "$1" ).trim();
                
                if( !type.isEmpty() )
                    format.argTypes.add( type );
    
                String name = s.trim().replaceAll( "^(.*?)([A-Z_a-z][0-9A-Z_a-z]*)\\s*$", "$2" ).trim();
                // If the pattern does not match, replaceAll returns the whole trimmed text for
                // both the type and the name, so the name is empty only for a blank argument.
                if(  name.isEmpty() )
                    throw new ParseException ("Input contains incorrect argument format.", input.indexOf(s));
    
                format.argNames.add( name );
    	    }
    	    format.text = input;
    	    return format;
    	}
    	finally
    	{
    		scanner.close();
    	}
    }
    
    /**
     * Any exception from parse, including runtime ones, gives false.
     */
    public static boolean verify( String s )
    {
        try
        {
            parse( s );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    @Override
    public String toString()
    {
        StringBuilder functionBuilder = new StringBuilder();
        // With no return type, the name starts the text and no space comes before it.
        if (this.returnType.length() != 0)
            functionBuilder.append(this.returnType).append(' ');
        functionBuilder.append(this.name);
        
        List<String> stuffInParens = new ArrayList<String>();
        for(int i = 0; i < this.argNames.size(); ++i)
        {
            if( i < this.argTypes.size() )
                stuffInParens.add(this.argTypes.get(i) + " " + this.argNames.get(i));
            else
                stuffInParens.add(this.argNames.get(i));
        }
                 
        functionBuilder.append('(');
        functionBuilder.append(TextUtils.join(stuffInParens.toArray(new String[0])));
        functionBuilder.append(')');
        
        return functionBuilder.toString();
        
    }
    
    public String toStringWithAlignedParameters( int indent )
    {
        // This is the column just after '('. For indent 4, return type "int" and name "foo":
        // 4+3+1+3+1 = 12.
        int realIndent = indent + this.returnType.length() + (this.returnType.length() > 0 ? 1 : 0) + this.name.length() + 1;
         
        // The new char array is all '\0' and becomes realIndent spaces; each ", " is replaced so
        // that later arguments line up under the first one.
        return toString().replace( ", ", ",\n" + new String( new char[realIndent] ).replace( '\0', ' ' ) );
    }
}
