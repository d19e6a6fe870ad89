/*
 * Base Spring Validator that accepts every class and checks nothing in its two-argument validate,
 * leaving real checks to subclasses that override it. A list of names to skip can be handed in
 * through the three-argument validate before the checks run.
 */
package mkcl.oesclient.commons.utilities;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public abstract class BaseModelValidator implements Validator{

	private List<String> skipList;
	
	@Autowired
	private MessageSource messageSource;
	
	public BaseModelValidator() {
		skipList = new ArrayList<String>();
	}

	public List<String> getSkipList() {
		return skipList;
	}

	public void setSkipList(List<String> skipList) {
		this.skipList = skipList;
	}

	public MessageSource getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	public boolean supports(Class<?> clazz) {
		return true;
	}
	
	public void validate(Object target, Errors errors) {
		
	}
	
	/**
	 * Replaces the stored skip list before delegating, so an overriding validate can read it
	 * through getSkipList; the list stays set after the call returns.
	 */
	public void validate(Object target, Errors errors, List<String> skipList){
		this.skipList = skipList;
		this.validate(target, errors);
	}
}
