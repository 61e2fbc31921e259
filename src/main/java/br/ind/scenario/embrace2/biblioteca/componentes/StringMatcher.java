/*
 * match checks whether pattern appears unbroken in text, starting at the first text character
 * equal to pattern's first character. No later start is tried, so "aab" with "ab" gives false.
 * Null gives false and an empty pattern gives true.
 */
package br.ind.scenario.embrace2.biblioteca.componentes;

public class StringMatcher {

	public static boolean match(String text, String pattern) {
		boolean encontrou = false;
		if(text != null && pattern != null){
			if(pattern.length() > text.length())
				return false;
			int c = 0;
			int p = 0;
			while(c < text.length() && p < pattern.length()){
				if(pattern.charAt(p) == text.charAt(c)){
					p ++;
					c ++;
				}else{
					if(p > 0)
						break;
					else
						c ++;
				}		
			}
			if(p == pattern.length())
				encontrou = true;
		}
		return encontrou;
	}

}
