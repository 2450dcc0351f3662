/*
 * Chooses the extra data fetched after an account switch; DOWNLOAD_ONLY_BASE_DATA adds none.
 */
package com.seltatix.gaspol.view;

public enum RelatedChangeDownload {
	DOWNLOAD_ONLY_BASE_DATA,
	DOWNLOAD_BASE_DATA_AND_DOCUMENTS,
	DOWNLOAD_BASE_DATA_AND_DELIVERIES,
	DOWNLOAD_BASE_DATA_AND_RECCOMENDATIONS

}
