/*
 * One favorite shop row for ShopFavoriteListDataAdapter. Only the visible and selected flags can
 * change after construction; delete mode and checkbox clicks toggle them.
 */
package kr.co.belnelin.sejongtong.sanga;

/**
 * 상가 즐겨찾기 목록 한 행. visible: 삭제 모드의 선택 상자 표시, selected: 삭제 선택
 */
public class ShopFavoriteListItem {

    private int id;
    private String shopCode;
    private String addr;
    private String shopName;
    private String constructionName;
    private String shopTypeNm;
    /**
     * Stored as float; ShopListDataAdapter.shopInfo widens it to double and prints it with two
     * decimals.
     */
    private float grossAreaMeter;
    private int groundFloor;
    private int bsmtFloor;
    private int totalShopNo;
    /**
     * Passed unchanged to Glide, so it must be a complete URL.
     */
    private String photoUrl;
    private boolean visible;
    private boolean selected;

    /**
     * Every field is set here in argument order. visible and selected are only the starting flags.
     */
    public ShopFavoriteListItem(int id, String shopCode, String addr, String shopName, String constructionName, String shopTypeNm,
                                float grossAreaMeter, int groundFloor, int bsmtFloor, int totalShopNo, String photoUrl,
                                boolean visible, boolean selected) {
        this.id = id;
        this.shopCode = shopCode;
        this.addr = addr;
        this.shopName = shopName;
        this.constructionName = constructionName;
        this.shopTypeNm = shopTypeNm;
        this.grossAreaMeter = grossAreaMeter;
        this.groundFloor = groundFloor;
        this.bsmtFloor = bsmtFloor;
        this.totalShopNo = totalShopNo;
        this.photoUrl = photoUrl;
        this.visible = visible;
        this.selected = selected;
    }

    public String getShopCode() { return shopCode; }
    public String getAddr() { return addr; }
    public String getShopName() { return shopName; }
    public String getConstructionName() { return constructionName; }
    public String getShopTypeNm() { return shopTypeNm; }
    public float getGrossAreaMeter() { return grossAreaMeter; }
    public int getGroundFloor() { return groundFloor; }
    public int getBsmtFloor() { return bsmtFloor; }
    public int getTotalShopNo() { return totalShopNo; }
    public String getPhotoUrl() { return photoUrl; }

    public boolean getVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
