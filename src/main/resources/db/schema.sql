-- The tables that net.melvetec.db.Dao reads and writes.
CREATE TABLE IF NOT EXISTS users (
	mail VARCHAR(255) PRIMARY KEY,
	userId VARCHAR(32),
	modeling INT NOT NULL DEFAULT 0,
	display INT NOT NULL DEFAULT 0,
	manager INT NOT NULL DEFAULT 0,
	lastStockUse DATETIME
);

CREATE TABLE IF NOT EXISTS items (
	itemId VARCHAR(32) NOT NULL,
	userId VARCHAR(32) NOT NULL,
	buyingUrl TEXT,
	created DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS item_info (
	url VARCHAR(2000) NOT NULL,
	`key` VARCHAR(32) NOT NULL,
	value TEXT,
	created DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS color_dictionary (
	usColor VARCHAR(64) PRIMARY KEY,
	jpColor VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS sites (
	domain VARCHAR(255) PRIMARY KEY,
	acceptCookieXpath TEXT NOT NULL DEFAULT '',
	closePopupXpath TEXT NOT NULL DEFAULT '',
	closePopupXpath2 TEXT NOT NULL DEFAULT '',
	outOfStockXpath TEXT NOT NULL DEFAULT '',
	sizeButtonXpath TEXT NOT NULL DEFAULT '',
	stockXpath TEXT NOT NULL DEFAULT '',
	subStockXpath TEXT NOT NULL DEFAULT '',
	cartXpath TEXT NOT NULL DEFAULT '',
	stockAttribute VARCHAR(64) NOT NULL DEFAULT '',
	stockKeyword VARCHAR(64) NOT NULL DEFAULT ''
);

INSERT IGNORE INTO color_dictionary (usColor, jpColor) VALUES
	('black', 'ブラック系'), ('white', 'ホワイト系'), ('gray', 'グレー系'), ('grey', 'グレー系'),
	('navy', 'ネイビー系'), ('blue', 'ブルー系'), ('red', 'レッド系'), ('pink', 'ピンク系'),
	('purple', 'パープル系'), ('green', 'グリーン系'), ('yellow', 'イエロー系'), ('orange', 'オレンジ系'),
	('brown', 'ブラウン系'), ('beige', 'ベージュ系'), ('gold', 'ゴールド系'), ('silver', 'シルバー系'),
	('clear', 'クリア系'), ('multi', 'マルチカラー');
