package com.dorroren.shared.indexing;

/**
 * All params stored in this interface are "Immutable" !
 */
public interface IndexingParams {

	final static long LUCENE_MAX_CUTOFF = Integer.MAX_VALUE-500L;
	
	
}
