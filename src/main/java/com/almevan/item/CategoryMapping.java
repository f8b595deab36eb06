/*
 * Loads a category table once from the classpath resource categories.yaml and answers lookups by
 * category ID. getInstance builds the single instance lazily, and its constructor reads the file
 * under the top-level key "categories", where each ID maps to big, middle and small names plus a
 * slug. getCategoryFromId turns one entry into a Category object. A missing file, bad data or an
 * unknown ID all end in null results rather than exceptions reaching the caller.
 */
package com.almevan.item;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * カテゴリIDとBUYMAカテゴリの対応マッピングを管理するクラス
 * 
 */
public class CategoryMapping {

    /**
     * Created on the first getInstance call and kept for the life of the class, so the YAML is
     * read at most once.
     */
    private static CategoryMapping instance;
    private Map<String, CategoryInfo> categoryMap;

    /**
     * カテゴリ情報を格納するクラス
     */
    public static class CategoryInfo {
        private String bigCategory;
        private String middleCategory;
        private String smallCategory;
        private String smallCategorySlug;

        public String getBigCategory() {
            return bigCategory;
        }

        public void setBigCategory(String bigCategory) {
            this.bigCategory = bigCategory;
        }

        public String getMiddleCategory() {
            return middleCategory;
        }

        public void setMiddleCategory(String middleCategory) {
            this.middleCategory = middleCategory;
        }

        public String getSmallCategory() {
            return smallCategory;
        }

        public void setSmallCategory(String smallCategory) {
            this.smallCategory = smallCategory;
        }

        public String getSmallCategorySlug() {
            return smallCategorySlug;
        }

        public void setSmallCategorySlug(String smallCategorySlug) {
            this.smallCategorySlug = smallCategorySlug;
        }
    }

    /**
     * プライベートコンストラクタ（シングルトンパターン）
     */
    private CategoryMapping() {
        loadCategoryMapping();
    }

    /**
     * インスタンスを取得
     */
    public static synchronized CategoryMapping getInstance() {
        // Because the method is synchronized, two threads making the first call cannot both build
        // an instance and read the file twice.
        if (instance == null) {
            instance = new CategoryMapping();
        }
        return instance;
    }

    /**
     * カテゴリマッピングを読み込み
     */
    private void loadCategoryMapping() {
        // The map is created before any reading, so lookups still work when loading fails or the
        // file is absent; they simply return null.
        categoryMap = new HashMap<>();

        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream("categories.yaml")) {
            if (inputStream == null) {
                System.err.println("categories.yaml not found in resources");
                return;
            }

            Yaml yaml = new Yaml();
            Map<String, Object> data = yaml.load(inputStream);

            // Without a "categories" key nothing is added and the map stays empty, though the
            // count line below still prints 0.
            if (data != null && data.containsKey("categories")) {
                @SuppressWarnings("unchecked")
                Map<String, Map<String, String>> categories = (Map<String, Map<String, String>>) data.get("categories");

                for (Map.Entry<String, Map<String, String>> entry : categories.entrySet()) {
                    String categoryId = entry.getKey();
                    Map<String, String> categoryData = entry.getValue();

                    CategoryInfo info = new CategoryInfo();
                    // A missing key in an entry leaves the matching field null rather than
                    // skipping the entry.
                    info.setBigCategory(categoryData.get("big_category"));
                    info.setMiddleCategory(categoryData.get("middle_category"));
                    info.setSmallCategory(categoryData.get("small_category"));
                    info.setSmallCategorySlug(categoryData.get("small_category_slug"));

                    categoryMap.put(categoryId, info);
                }
            }

            System.out.println("Loaded " + categoryMap.size() + " category mappings");

        } catch (Exception e) {
            // Any failure while reading, such as an entry whose value is not a map, is only logged
            // here. Entries put before the failure stay in the map.
            System.err.println("Error loading category mapping: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * カテゴリIDからカテゴリ情報を取得
     * 
     * @param categoryId カテゴリID
     * @return カテゴリ情報、存在しない場合はnull
     */
    public CategoryInfo getCategoryInfo(String categoryId) {
        return categoryMap.get(categoryId);
    }

    /**
     * カテゴリIDからCategoryオブジェクトを作成
     * 
     * @param categoryId カテゴリID
     * @return Categoryオブジェクト、存在しない場合はnull
     */
    public Category getCategoryFromId(String categoryId) {
        CategoryInfo info = getCategoryInfo(categoryId);
        if (info == null) {
            return null;
        }

        Category category = new Category();
        category.setBig(info.getBigCategory());
        category.setMiddle(info.getMiddleCategory());
        // Only the three names are copied; the slug and store stay unset on the new Category.
        category.setSmall(info.getSmallCategory());

        return category;
    }
}
