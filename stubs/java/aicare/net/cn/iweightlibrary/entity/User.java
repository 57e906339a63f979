// Stand-in for the aicare scale SDK's User.
package aicare.net.cn.iweightlibrary.entity;

/**
 * Stand-in for the aicare scale SDK's User (the maker's BLE library, not served): a user as the
 * scale keeps it. weight is in tenths of a kg, adc the last impedance.
 */
public class User {

    private int id;
    private int sex;
    private int age;
    private int height;
    private int weight;
    private int adc;

    public void setId(int id) {
        this.id = id;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setAdc(int adc) {
        this.adc = adc;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", sex=" + sex + ", age=" + age + ", height=" + height + ", weight=" + weight + ", adc=" + adc + "}";
    }
}
