/*
 * Immutable holder for one menu line: its id, item text, course label, serving-place text, recipe
 * ids and rating, all set once through the constructor.
 */
package cz.tortalin.zw.icant.db;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class MenuDto {
    private final Long menuId;
    private final String menuItem;
    private final String dish;
    private final String servery;
    private final List<Integer> recipes;
    private final Float rating;

    public MenuDto(Long menuId, String menuItem, String dish, String servery, List<Integer> recipes, Float rating) {
        this.menuId = menuId;
        this.menuItem = menuItem;
        this.dish = dish;
        this.servery = servery;
        this.recipes = recipes;
        this.rating = rating;
    }

    public Long getMenuId() {
        return menuId;
    }

    public String getMenuItem() {
        // Every semicolon is removed on read, so separators left in the stored text never show; a
        // null item stays null.
        return StringUtils.remove(menuItem, ';');
    }

    public String getDish() {
        return dish;
    }

    public String getServery() {
        return servery;
    }

    public List<Integer> getRecipes() {
        return recipes;
    }

    public Float getRating() {
        return rating;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MenuDto menuDto = (MenuDto) o;
        // Only item text, course label and serving places count, so lines with different ids,
        // recipes or ratings still compare equal; MenuService relies on this to add each split-off
        // soup line once.
        return Objects.equals(menuItem, menuDto.menuItem) && Objects.equals(dish, menuDto.dish) && Objects.equals(servery, menuDto.servery);
    }

    @Override
    public int hashCode() {
        return Objects.hash(menuItem, dish, servery);
    }
}
