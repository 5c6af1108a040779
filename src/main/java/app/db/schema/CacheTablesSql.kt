package app.db.schema

/**
 * The cache database's tables that no table class creates: the categories (CategoryRepository
 * and the category import), the cache state row (CacheStateStore), the refresh dates of the
 * synced tables and the raw rows of the search imports (TempRawData).
 */
object CacheTablesSql {
    val CREATE_SQL: List<String> = listOf(
        "CREATE TABLE categories (_id INTEGER PRIMARY KEY,parent_id INTEGER,catalog_id INTEGER,name TEXT,reference TEXT," +
            "short_name TEXT,subtitle TEXT,position INTEGER,main_category BOOLEAN,has_furnitures BOOLEAN," +
            "has_captures BOOLEAN,photo_style TEXT,parametric_entry_point TEXT,children_order TEXT,url TEXT)",
        CategoriesSql.PARENT_ID_INDEX_SQL,
        CategoriesSql.CATALOG_ID_INDEX_SQL,
        CategoriesSql.MAIN_CATEGORY_INDEX_SQL,
        "CREATE TABLE cache_state (_id INTEGER PRIMARY KEY,is_api_download_finished BOOLEAN," +
            "is_post_process_finished BOOLEAN,last_json_size INTEGER,last_estimated_document_size INTEGER)",
        "CREATE TABLE refresh_dates (_id INTEGER PRIMARY KEY,table_name TEXT,timestamp INTEGER)",
        "CREATE TABLE TempRawData (_id INTEGER PRIMARY KEY,raw_long_1 INTEGER,raw_long_2 INTEGER,raw_long_3 INTEGER," +
            "raw_long_4 INTEGER,raw_string_1 TEXT,raw_string_2 TEXT,raw_string_3 TEXT,raw_string_4 TEXT," +
            "raw_string_5 TEXT,raw_boolean_1 BOOLEAN,raw_boolean_2 BOOLEAN)",
    )
}
