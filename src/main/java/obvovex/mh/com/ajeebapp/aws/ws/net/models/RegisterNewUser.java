/*
 * Holds the five registration fields as strings; each getter returns what its setter stored, with
 * no checks or conversion.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.models;

/**
 * Birthdate is year-month-day with a 1-based month; Male is the gender's position + 1.
 */
public class RegisterNewUser {
    private String birthdate;
    private String email;
    private String male;
    private String password;
    private String username;

    public String getBirthdate() {
        return birthdate;
    }

    /**
     * The value is stored as given; nothing here checks the year-month-day form.
     */
    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMale() {
        return male;
    }

    /**
     * Under the class rule, a gender at position 0 is stored as "1" and one at position 1 as "2".
     */
    public void setMale(String male) {
        this.male = male;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
