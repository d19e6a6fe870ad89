/*
 * Holds one instance method with an empty body; the only constructor is private, so no instance
 * can be made from outside.
 */
package mkcl.oes.commons;

public final class ItemTypeViewResolver {
	
	private ItemTypeViewResolver() {
		
	}
	
	public void ResolveViewFor(final String viewKey,final ViewDefaultMode defaultMode) {
	}
}
