/*
 * Declares an empty utility class with no fields or methods.
 */
package br.ind.scenario.embrace2.servico;

public class SJsonUtil
{
}
