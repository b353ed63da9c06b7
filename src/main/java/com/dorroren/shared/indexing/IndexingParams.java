package com.dorroren.shared.indexing;

/**
 * All params stored in this interface are "Immutable" !
 */
public interface IndexingParams {

	final static long LUCENE_MAX_CUTOFF = 2147483647L-500;
	
	
}
