/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package br.ind.scenario.embrace2;

public class DataBindingTriggerClass {

}
