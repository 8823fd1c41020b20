-- Tables of the dashboard and receiver instances (PostgreSQL in a deployment, H2 in the tests).
CREATE TABLE IF NOT EXISTS yc_server (
	server_ip VARCHAR(255) PRIMARY KEY
);

-- delete_frequency: JSON of incidentRetentionPeriodInDays, localTempRetentionPeriodInHours and runJobAt.
CREATE TABLE IF NOT EXISTS yc_admin_incident_delete (
	org_id VARCHAR(255) PRIMARY KEY,
	delete_frequency TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS yc_delete_incident_by_server (
	server_ip VARCHAR(255) NOT NULL,
	last_executed VARCHAR(32) NOT NULL,
	deleted_incidents TEXT,
	status BOOLEAN NOT NULL
);
