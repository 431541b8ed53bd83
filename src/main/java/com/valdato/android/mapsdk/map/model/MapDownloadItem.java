/*
 * Mutable holder of the values one download needs: map version, download address, threeCode and
 * hash code strings, all null until their setters run.
 */
package com.valdato.android.mapsdk.map.model;

/**
 *Description:存放下载一个机场所需的信息
 * */
public  class MapDownloadItem{
		private String mapVersion;
		private String downloadAdress;
		private String threeCode;
		private String hashCode;
		
		public String getThreeCode() {
			return threeCode;
		}
		public void setThreeCode(String threeCode) {
			this.threeCode = threeCode;
		}
		public String getMapVersion() {
			return mapVersion;
		}
		public void setMapVersion(String mapVersion) {
			this.mapVersion = mapVersion;
		}
		public String getDownloadAdress() {
			return downloadAdress;
		}
		public void setDownloadAdress(String downloadAdress) {
			this.downloadAdress = downloadAdress;
		}
		/**
		 * Returns the stored hashCode field; Object.hashCode is not overridden by this class.
		 */
		public String getHashCode() {
			return hashCode;
		}
		public void setHashCode(String hashCode) {
			this.hashCode = hashCode;
		}
	}
