package com.ellavik.android.data;

/**
 * This Package view data model contains header, header label,
 * three different price info with its label.
 * It gives for update any price information on a particular card view
 */
public class PackageViewDataModel {
	
	public String header;
	public String headerLabel;
	/**
	 * initPrices walks exactly three slots, so the array length and its loop bound must change
	 * together.
	 */
	public PriceInfo[] priceInfoArray = {new PriceInfo(), new PriceInfo(), new PriceInfo()};
	
	public class PriceInfo {
		public String priceTag=null;
		public String priceLabel=null;
	}
	
	/**
	 * Sets each price tag and label to an empty string.
	 */
	public void initPrices() {
		
		/*Remove the existing price information.*/
		for (int index=0;index<3;index++) {
			priceInfoArray[index].priceTag = "";
			priceInfoArray[index].priceLabel = "";
		}
	}
}
