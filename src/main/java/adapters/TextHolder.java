/*
 * Holds one public, mutable text string and has no behavior of its own.
 */
package adapters;

public class TextHolder 
{
	public String text;

}
