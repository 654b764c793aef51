/*
 * Plain holder for one category with an id, a name, an active flag kept as text, and a selection
 * flag.
 */
package com.gartetro.qpos_mobile.pojo;

public class CategoryPojo {

    /**
     * The fields are public, so callers can bypass the accessors; isSelected starts false on each
     * new instance.
     */
    public String CategoryId;
    public String CategoryName;
    public String IsActive;
    public boolean isSelected = false;

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
