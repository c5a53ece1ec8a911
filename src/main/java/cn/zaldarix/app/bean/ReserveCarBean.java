/*
 * One bookable car model for the list, with prices and codes kept as text. Identity rests on
 * carTypeId alone, so a hash set keeps one entry per model.
 */
package cn.zaldarix.app.bean;

/**
 * 可预订的车型 (RESERVE_CAR_LIST_URL 的 "data" 数组元素).
 * 同一车型 (carTypeId) 只算一次: 分页结果经 LinkedHashSet 去重.
 */
public class ReserveCarBean {
    public String carTypeId;
    public String carTypePic;
    public String carTypeName;
    public String companyName;
    public String storeName;
    public String price;
    /** 2 日租, 3 月租, 4 季租, 5 半年, 6 年租 */
    public String priceType;
    /** "0" 手动, "1" 自动 */
    public String transmission;
    /** "0" 燃油, "1" 电动 */
    public String power;
    public String distance;

    /**
     * Equal when both carTypeIds are equal or both are null; the other fields, such as store or
     * price, do not count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReserveCarBean)) {
            return false;
        }
        ReserveCarBean other = (ReserveCarBean) o;
        return carTypeId != null ? carTypeId.equals(other.carTypeId) : other.carTypeId == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same carTypeId gives the same hash, and null gives 0.
        return carTypeId != null ? carTypeId.hashCode() : 0;
    }
}
