DELETE FROM punti_interesse; DELETE FROM percorso; DELETE FROM categoria;
INSERT INTO categoria (id, nome) VALUES (7, 'Storia'), (8, 'Natura'), (9, 'Arte');
INSERT INTO percorso (id, nome, id_categoria) VALUES
    (10, 'Sentiero dei castelli', 7), (11, 'Chiese antiche', 7), (12, 'Lago', 8), (13, 'Torre sola', 7);
INSERT INTO punti_interesse (id, nome, descrizione, lat, lon, id_percorso) VALUES
    (100, 'Castello', 'Un castello medievale', 46.3900, 11.0300, 10),
    (101, 'Borgo', 'Il borgo antico', 46.3700, 11.0400, 10),
    (102, 'Ponte', 'Un ponte di pietra', 46.3800, 11.0500, 10),
    (103, 'Pieve', 'Una pieve romanica', 46.3500, 11.0100, 11),
    (104, 'Torre', 'Una torre isolata', 46.3600, 11.0200, 13);
