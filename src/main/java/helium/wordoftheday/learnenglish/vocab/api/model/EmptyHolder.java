/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package helium.wordoftheday.learnenglish.vocab.api.model;

public class EmptyHolder {}
