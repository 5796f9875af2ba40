/*
 * Holds a set of real-trade price records: arrayList keeps the items, and totalCount keeps a count
 * that is set separately through setCount. The count is never derived from the list, and nothing
 * keeps the two in step, so getCount can differ from arrayList.size(). RealTradePriceListItem is
 * an inner class, so items are made through an existing instance, e.g. listData.new
 * RealTradePriceListItem(...).
 */
package kr.co.belnelin.sejongtong.data;

import java.util.ArrayList;

/**
 * 실거래가 정보 
 */
public class RealTradePriceListData {

	private int totalCount;
	public ArrayList<RealTradePriceListItem> arrayList = new ArrayList<RealTradePriceListItem>();
	
	public int getCount() {
		return totalCount;
	}

	public void setCount(int _totalCount) {
		this.totalCount = _totalCount;
	}
	

	public class RealTradePriceListItem{

		private long Rownum;
		private String vcCtDate;
		private String vcCtDay;
		private String vcTradeTpNm;
		/**
		 * Amounts are kept as strings exactly as received; no numeric parsing happens here, so
		 * sorting or summing them needs a conversion by the caller.
		 */
		private String vcTradeAmt;
		private String vcWarmtAmt;
		private String vcLeaseAmt;
		private String vcExclusiveAreaMeter;
		private int siPy;
		private String vcPyName;
		private String vcPyType;
		private String vcSelFloor;
		/**
		 * Starts at -1 in both constructors and changes only through setIntendPos, so -1 marks an
		 * item whose position was never set.
		 */
		private int intendPos = -1;
			
		public RealTradePriceListItem(){ }
	
		/**
		 * The parameter order differs from the field order: the area comes before the trade type
		 * name, and siPy, vcPyType, vcPyName close the list. Calls must follow this signature,
		 * because most arguments are Strings and a swapped pair still compiles.
		 */
		public RealTradePriceListItem(long Rownum, String vcCtDate, String vcCtDay, String vcExclusiveAreaMeter,
				String vcTradeTpNm, String vcTradeAmt, String vcWarmtAmt, String vcLeaseAmt, String vcSelFloor, 
				int siPy, String vcPyType, String vcPyName ){
			this.Rownum = Rownum;
			this.vcCtDate = vcCtDate;
			this.vcTradeTpNm = vcTradeTpNm;
			this.vcCtDay = vcCtDay;
			this.vcExclusiveAreaMeter = vcExclusiveAreaMeter;
			this.vcTradeAmt = vcTradeAmt;
			this.vcWarmtAmt = vcWarmtAmt;
			this.vcLeaseAmt = vcLeaseAmt;
			this.vcSelFloor = vcSelFloor;
			this.siPy = siPy;
			this.vcPyType = vcPyType;
			this.vcPyName = vcPyName;	
		}
		
		public int getIntendPos() {
			return intendPos;
		}
		
		public void setIntendPos(int _intendPos) {
			this.intendPos = _intendPos;
		}
		
		public long getRownum() {
			return Rownum;
		}

		public void setRownum(long _Rownum) {
			this.Rownum = _Rownum;
		}

		public String getCtDate() {
			return vcCtDate;
		}

		public void setCtDate(String _vcCtDate) {
			this.vcCtDate = _vcCtDate;
		}

		public String getCtDay() {
			return vcCtDay;
		}

		public void setCtDay(String _vcCtDay) {
			this.vcCtDay = _vcCtDay;
		}

		public String getExclusiveAreaMeter() {
			return vcExclusiveAreaMeter;
		}

		public void setExclusiveAreaMeter(String _vcExclusiveAreaMeter) {
			this.vcExclusiveAreaMeter = _vcExclusiveAreaMeter;
		}

		public String getTradeTpNm() {
			return vcTradeTpNm;
		}

		public void setTradeTpNm(String _vcTradeTpNm) {
			this.vcTradeTpNm = _vcTradeTpNm;
		}

		public String getTradeAmt() {
			return vcTradeAmt;
		}

		public void setTradeAmt(String _vcTradeAmt) {
			this.vcTradeAmt = _vcTradeAmt;
		}

		public String getWarmtAmt() {
			return vcWarmtAmt;
		}

		public void setWarmtAmt(String _vcWarmtAmt) {
			this.vcWarmtAmt = _vcWarmtAmt;
		}

		public String getLeaseAmt() {
			return vcLeaseAmt;
		}

		public void setLeaseAmt(String _vcLeaseAmt) {
			this.vcLeaseAmt = _vcLeaseAmt;
		}

		public String getSelFloor() {
			return vcSelFloor;
		}

		public void setSelFloor(String _vcSelFloor) {
			this.vcSelFloor = _vcSelFloor;
		}

		public int getPy() {
			return siPy;
		}

		public void setPy(int _siPy ) {
			this.siPy = _siPy;
		}
		
		public String getPyType() {
			return vcPyType;
		}

		public void setPyType(String _vcPyType) {
			this.vcPyType = _vcPyType;
		}
		
		public String getPyName() {
			return vcPyName;
		}
	
		public void setPyName(String _vcPyName) {
			this.vcPyName = _vcPyName;
		}
		
	}
}
