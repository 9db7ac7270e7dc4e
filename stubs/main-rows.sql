-- Sample rows of the main database, as the bookshelf's sync would store them for the sample
-- pdf (1001), epub (1002) and course (1004), read by user 1.
INSERT INTO book (id, page_count, trial_page_count, page_width, page_height, screen_orientation, file_key, page_mode,
    lazy_load_flag, menu_style, toolbar_style, share_type, display_type, display_mode, double_page_flag, lss_flag,
    html_flag, viewer_version, template_id, content_id) VALUES
    (1001, 12, 5, 595, 842, 0, 'k1001', 0, 1, 1, 1, 0, 0, 0, 1, 2, 0, 3, 1, 0),
    (1002, 10, 3, 0, 0, 0, 'k1002', 0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 3, 1, 7);
INSERT INTO page_link (book_id, page, url) VALUES (1001, 2, 'https://example.com/answers');
INSERT INTO question_page (book_id, page) VALUES (1001, 4), (1001, 6);
INSERT INTO read_record (book_id, user_id, page) VALUES (1001, 1, 1), (1001, 1, 2);
INSERT INTO question_mark (book_id, user_id, page) VALUES (1001, 1, 4);
INSERT INTO bookmark (book_id, page) VALUES (1001, 3);
INSERT INTO outline (book_id, title, page) VALUES (1001, '第一章', 1), (1001, '第二章', 6);
INSERT INTO epub_bookmark (book_id, user_id, chapter, progress) VALUES (1002, 1, 2, 0.5);
INSERT INTO epub_progress (book_id, user_id, chapter, progress) VALUES (1002, 1, 2, 0.25);
INSERT INTO content_group (id, type) VALUES (1, 5);
INSERT INTO content_item (id, group_id, name) VALUES (1, 1, '教材');
INSERT INTO media_book (book_id, trial_lesson_count, last_lesson) VALUES (1004, 2, 5);
INSERT INTO lesson (id, book_id) VALUES (41, 1004), (42, 1004), (43, 1004);
