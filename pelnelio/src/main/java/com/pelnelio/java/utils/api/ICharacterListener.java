/*
 * Receives a chunk of bytes: length bytes starting at offset in ch.
 */
package com.pelnelio.java.utils.api;

@FunctionalInterface
public interface ICharacterListener {
	void received(byte[] ch, int offset, int length) ;
}
