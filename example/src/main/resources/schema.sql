CREATE TABLE IF NOT EXISTS authors (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(100) NOT NULL
);
CREATE TABLE IF NOT EXISTS books (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(200) NOT NULL,
	author_id BIGINT REFERENCES authors (id)
);
MERGE INTO authors (id, name) KEY (id) VALUES (1, 'Ursula K. Le Guin'), (2, 'Frank Herbert'), (3, 'Ann Leckie');
