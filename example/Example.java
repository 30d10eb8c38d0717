/*
 * Creates table fruit if it does not exist and empties it. It then inserts two rows by running one
 * prepared statement twice with new parameters, and prints the rows in id order. args[0] must hold
 * the URL, and try-with-resources closes the connection.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/** Connects with the jdbc:vortex URL given on the command line, writes two rows and reads them back. */
public class Example {
	public static void main(String[] args) throws Exception {
		// Loads and initializes the driver class, so DriverManager can find a driver for the URL
		// in args[0].
		Class.forName("vortex.sql.vortexDriver");
		try (Connection conn = DriverManager.getConnection(args[0], new Properties())) {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("CREATE TABLE IF NOT EXISTS fruit (id INT PRIMARY KEY, name VARCHAR(20))");
			// Emptying the table first lets the example run again without breaking the primary key
			// on ids 1 and 2.
			stmt.executeUpdate("DELETE FROM fruit");
			PreparedStatement insert = conn.prepareStatement("INSERT INTO fruit VALUES (?, ?)");
			insert.setInt(1, 1);
			insert.setString(2, "apple");
			insert.executeUpdate();
			insert.setInt(1, 2);
			insert.setString(2, "pear");
			insert.executeUpdate();
			ResultSet rs = stmt.executeQuery("SELECT id, name FROM fruit ORDER BY id");
			while (rs.next()) {
				System.out.println(rs.getInt("id") + " " + rs.getString("name"));
			}
		}
	}
}
