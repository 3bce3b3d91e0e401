-- Schema of the clesapp database: categories, their routes and the routes' points of interest
CREATE TABLE IF NOT EXISTS categoria (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nome VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS percorso (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nome VARCHAR(100) NOT NULL,
    id_categoria INT NOT NULL REFERENCES categoria(id)
);

CREATE TABLE IF NOT EXISTS punti_interesse (
    id INT AUTO_INCREMENT PRIMARY KEY,
    nome VARCHAR(100) NOT NULL,
    descrizione TEXT,
    lat DOUBLE NOT NULL,
    lon DOUBLE NOT NULL,
    id_percorso INT REFERENCES percorso(id)
);
