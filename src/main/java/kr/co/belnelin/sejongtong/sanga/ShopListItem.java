/*
 * One row of the shop list, filled setter by setter from parsed service data. The string fields
 * default to empty, so the adapter's isEmpty checks and concatenations don't meet null before a
 * setter runs. A null passed to a setter replaces that default. Numbers default to 0, which hides
 * the distance label.
 */
package kr.co.belnelin.sejongtong.sanga;

/**
 * 상가 목록 한 행 (ShopListDataAdapter)
 */
public class ShopListItem {

    private String shopCode = "";
    private String shopName = "";
    private String constructionName = "";
    private String shopTypeNm = "";
    private String bunyangType = "";
    private String bunyangTypeNm = "";
    private String addr = "";
    private String photo = "";          // 전체 URL
    private int groundFloor;
    private int bsmtFloor;
    private int totalShopNo;
    /**
     * Printed by shopInfo with two decimals and grouping.
     */
    private double grossAreaMeter;
    private double distance;            // m, 0 = 표시 안함

    /**
     * The row click passes the code and name to the detail screen.
     */
    public String getShopCode() { return shopCode; }
    public void setShopCode(String shopCode) { this.shopCode = shopCode; }

    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }

    public String getConstructionName() { return constructionName; }
    public void setConstructionName(String constructionName) { this.constructionName = constructionName; }

    public String getShopTypeNm() { return shopTypeNm; }
    public void setShopTypeNm(String shopTypeNm) { this.shopTypeNm = shopTypeNm; }

    public void setBunyangType(String bunyangType) { this.bunyangType = bunyangType; }

    /**
     * When empty, the adapter leaves the third part out of the type line.
     */
    public String getBunyangTypeNm() { return bunyangTypeNm; }
    public void setBunyangTypeNm(String bunyangTypeNm) { this.bunyangTypeNm = bunyangTypeNm; }

    public String getAddr() { return addr; }
    public void setAddr(String addr) { this.addr = addr; }

    /**
     * Loaded unchanged by Glide.
     */
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }

    public int getGroundFloor() { return groundFloor; }
    public void setGroundFloor(int groundFloor) { this.groundFloor = groundFloor; }

    public int getBsmtFloor() { return bsmtFloor; }
    public void setBsmtFloor(int bsmtFloor) { this.bsmtFloor = bsmtFloor; }

    public int getTotalShopNo() { return totalShopNo; }
    public void setTotalShopNo(int totalShopNo) { this.totalShopNo = totalShopNo; }

    public double getGrossAreaMeter() { return grossAreaMeter; }
    public void setGrossAreaMeter(double grossAreaMeter) { this.grossAreaMeter = grossAreaMeter; }

    public double getDistance() { return distance; }
    public void setDistance(double distance) { this.distance = distance; }
}
