-- Sample rows of the download database, as the bookshelf's sync would store them for a sample
-- pdf (1001), epub (1002) and course (1004). {content.url} is the content server stand-in's address.
INSERT INTO download (book_id, book_identifier, company_identifier, url, complete) VALUES
    (1001, 'B1001', 'C01', '{content.url}/sample.pdf', 0),
    (1002, 'B1002', 'C01', '{content.url}/sample.epub', 0),
    (1004, 'B1004', 'C01', NULL, 1);
INSERT INTO book_record (id, book_type, book_code, company_id, is_purchased, charge_type, last_page) VALUES
    (1001, 0, 'B1001', 1, 0, 3, 3),
    (1002, 1, 'B1002', 1, 1, 1, 2),
    (1004, 4, 'B1004', 1, 0, 3, 5);
