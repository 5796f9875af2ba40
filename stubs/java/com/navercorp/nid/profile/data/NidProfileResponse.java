// Stand-in for the Naver login SDK (com.navercorp.nid), which no registry here serves.
// A sign-in service, not rebuilt: it answers like a finished sign-in of a sample profile.
package com.navercorp.nid.profile.data;

/** Starts as a made-up sample user; a test may change the fields (null reads as missing). Values hold no "," or ")". */
public class NidProfileResponse {
    public String id = "12345678";
    public String nickname = "세종이";
    public String name = "홍길동";
    public String email = "sample@mail.example";
    public String gender = "M";
    public String age = "40-49";
    public String birthday = "05-15";
    public String profileImage = "https://profile.example/sample.png";
    public String encId = "sampleEncId0001";

    @Override
    public String toString() {
        return "NidProfileResponse(id=" + id + ", nickname=" + nickname + ", name=" + name + ", email=" + email
                + ", gender=" + gender + ", age=" + age + ", birthday=" + birthday
                + ", profileImage=" + profileImage + ", encId=" + encId + ")";
    }
}
