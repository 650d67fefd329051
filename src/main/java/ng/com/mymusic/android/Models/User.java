/*
 * Holds an account's profile, social sign-in IDs and tokens, and nested Settings, Subscription,
 * Account and Card objects; UserLocalStore serializes it to JSON and reads it back. Because User
 * has a no-argument constructor, Gson uses it when reading a stored user, so fields absent from
 * the stored JSON keep the defaults set here. Settings, subscription and account start non-null
 * for every constructor, while card depends on which constructor ran.
 */
package ng.com.mymusic.android.Models;

public class User {

    private String Name;
    private String Email;
    private String Id;
    private String Token;
    private String FbToken;
    private String ProfilePic;
    private String Gender;
    private String FBId;
    private String GId;
    private String GToken;

    /**
     * Initialized at declaration, so every constructor starts with these three objects, unlike
     * card.
     */
    private Settings settings = new Settings();
    private Subscription subscription = new Subscription();
    private Account account = new Account();
    /**
     * Has no initializer: the no-argument constructor creates a Card, the three-argument
     * constructor leaves it null, and the four-argument constructor stores whatever is passed,
     * including null.
     */
    private Card card;

    public User() {
        this.card = new Card();
    }

    /**
     * Card stays null here, so getCard returns null for users built this way until setCard is
     * called.
     */
    public User(String id, String name, String email) {
        Name = name;
        Email = email;
        Id = id;
    }

    public User(String id, String name, String email, Card card) {
        Name = name;
        Email = email;
        Id = id;
        this.card = card;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getFbToken() {
        return FbToken;
    }

    public void setFbToken(String fbToken) {
        FbToken = fbToken;
    }

    public String getName() {
        return Name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public void setProfilePic(String profilePic) {
        ProfilePic = profilePic;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getFBId() {
        return FBId;
    }

    public void setFBId(String FBId) {
        this.FBId = FBId;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public String getGId() {
        return GId;
    }

    public void setGId(String GId) {
        this.GId = GId;
    }

    public String getGToken() {
        return GToken;
    }

    public void setGToken(String GToken) {
        this.GToken = GToken;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }
}
