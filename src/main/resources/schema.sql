-- The server's task data: one value (ParmValue) a task (Toid), system (Moid) and parameter (ParmId).
CREATE TABLE StcClientTaskData (
	Toid BIGINT NOT NULL,
	Moid BIGINT NOT NULL,
	ParmId INT NOT NULL,
	ParmValue VARCHAR(255)
);
