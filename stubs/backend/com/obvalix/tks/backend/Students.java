/*
 * Part of the backend stand-in (see Backend): the students, schools and bindings (issue 7).
 * Schools with their grades and classes, and students whose cards the schools know but nobody has
 * bound yet, come from backend/students.json; a student who is bound moves into the core data.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class Students {

    static void register(Backend backend) {
        JsonObject own = Backend.read("backend/students.json");
        JsonArray schools = own.getAsJsonArray("schools");
        JsonArray unbound = own.getAsJsonArray("students");

        backend.on("school.search", r -> {
            r.account();
            String keystr = r.str("keystr") == null ? "" : r.str("keystr").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : schools) {
                JsonObject school = e.getAsJsonObject();
                if (!keystr.isEmpty() && school.get("org_name").getAsString().contains(keystr)) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"org_id", "org_name", "platform_version"}) {
                        item.add(key, school.get(key));
                    }
                    found.add(item);
                }
            }
            return found;
        });

        backend.on("school.gradelist", r -> {
            r.account();
            JsonArray grades = new JsonArray();
            for (JsonElement e : school(schools, r.str("org_id")).getAsJsonArray("grades")) {
                JsonObject item = new JsonObject();
                item.add("grade_id", e.getAsJsonObject().get("grade_id"));
                item.add("grade_name", e.getAsJsonObject().get("grade_name"));
                grades.add(item);
            }
            return grades;
        });

        backend.on("school.classlist", r -> {
            r.account();
            JsonObject grade = null;
            for (JsonElement e : school(schools, r.str("org_id")).getAsJsonArray("grades")) {
                if (e.getAsJsonObject().get("grade_id").getAsString().equals(r.str("grade_id"))) {
                    grade = e.getAsJsonObject();
                }
            }
            if (grade == null) {
                throw new Backend.Refusal(4001, "年级不存在");
            }
            return grade.getAsJsonArray("classes");
        });

        // No user_id or token: the binding screen asks before anything else. 4002 carries the
        // student the school knows by this card; 1000 lets the parent pick grade and class, which
        // only a school of platform 1.0 allows.
        backend.on("user.checkcardno", r -> {
            JsonObject school = school(schools, r.str("org_id"));
            JsonObject student = byCard(backend, unbound, school.get("org_id").getAsString(), r.str("card_physics_no"));
            if (student != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("consumer_id", student.get("consumer_id").getAsString());
                data.put("consumer_name", student.get("student_name").getAsString());
                data.put("consumer_grade", grade(school, student.get("grade_id").getAsString()).get("grade_level").getAsInt());
                data.put("consumer_gradename", student.get("grade_name").getAsString());
                data.put("consumer_departid", student.get("class_id").getAsString());
                data.put("consumer_departname", student.get("class_name").getAsString());
                data.put("consumer_orgid", school.get("org_id").getAsString());
                data.put("consumer_orgname", school.get("org_name").getAsString());
                throw new Backend.Refusal(4002, "已找到该卡的学生信息", data);
            }
            if ("1.0".equals(school.get("platform_version").getAsString())) {
                throw new Backend.Refusal(1000, "请选择学生的年级和班级");
            }
            throw new Backend.Refusal(4001, "该学校没有此卡号");
        });

        // Sent without a token (the binding screen posts it itself): the user_id names the
        // signed-in account.
        backend.on("user.checkconsumerandcard", r -> {
            JsonObject account = Accounts.signedIn(backend, r);
            JsonObject school = school(schools, r.str("org_id"));
            String orgId = school.get("org_id").getAsString();
            String card = r.str("card_physics_no");
            String name = r.str("consumer_name");
            if (card == null || card.isEmpty() || name == null || name.isEmpty()) {
                throw new Backend.Refusal(4001, "请填写卡号和学生姓名");
            }
            JsonObject known = byCard(backend, unbound, orgId, card);
            JsonObject student;
            String consumerId = r.str("consumer_id");
            if (consumerId != null && !consumerId.isEmpty()) {
                if (known == null || !known.get("consumer_id").getAsString().equals(consumerId)) {
                    throw new Backend.Refusal(4001, "卡号与学生不符，请重新验证卡号");
                }
                if (!known.get("student_name").getAsString().equals(name)) {
                    throw new Backend.Refusal(4001, "学生姓名与卡号不符");
                }
                student = known;
            } else {
                if (known != null) {
                    throw new Backend.Refusal(4001, "该卡已登记，请重新验证卡号");
                }
                if (!"1.0".equals(school.get("platform_version").getAsString())) {
                    throw new Backend.Refusal(4001, "该学校没有此卡号");
                }
                student = newStudent(backend, school, r.str("class_id"), name, card);
            }
            String id = student.get("consumer_id").getAsString();
            if (backend.find("bindings", "consumer_id", id) != null) {
                throw new Backend.Refusal(4003, "该卡已被绑定");
            }
            if (backend.find("students", "consumer_id", id) == null) {
                backend.data.getAsJsonArray("students").add(student);
            }
            JsonObject binding = new JsonObject();
            binding.addProperty("user_id", account.get("user_id").getAsString());
            binding.addProperty("consumer_id", id);
            backend.data.getAsJsonArray("bindings").add(binding);
            Map<String, Object> data = new HashMap<>();
            data.put("consumer_id", id);
            return data;
        });

        backend.on("consumer.getdata", r -> {
            JsonObject student = Accounts.boundStudent(backend, r.account(), r.str("consumer_id"));
            JsonObject data = student.deepCopy();
            data.addProperty("org_name", school(schools, student.get("org_id").getAsString()).get("org_name").getAsString());
            return data;
        });
    }

    private static JsonObject school(JsonArray schools, String orgId) throws Backend.Refusal {
        for (JsonElement e : schools) {
            if (e.getAsJsonObject().get("org_id").getAsString().equals(orgId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Refusal(4001, "学校不存在");
    }

    private static JsonObject grade(JsonObject school, String gradeId) throws Backend.Refusal {
        for (JsonElement e : school.getAsJsonArray("grades")) {
            if (e.getAsJsonObject().get("grade_id").getAsString().equals(gradeId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Refusal(4001, "年级不存在");
    }

    /** The student of the school whose card has this physical number, bound or not; else null. */
    private static JsonObject byCard(Backend backend, JsonArray unbound, String orgId, String card) {
        if (card == null) {
            return null;
        }
        for (JsonArray students : new JsonArray[]{backend.data.getAsJsonArray("students"), unbound}) {
            for (JsonElement e : students) {
                JsonObject student = e.getAsJsonObject();
                if (student.get("org_id").getAsString().equals(orgId)
                        && student.get("card_physics_no").getAsString().equalsIgnoreCase(card.trim())) {
                    JsonObject core = backend.find("students", "consumer_id", student.get("consumer_id").getAsString());
                    return core != null ? core : student;
                }
            }
        }
        return null;
    }

    /** A student the parent enters by hand at a school of platform 1.0, in the class chosen. */
    private static JsonObject newStudent(Backend backend, JsonObject school, String classId, String name, String card)
            throws Backend.Refusal {
        JsonObject grade = null;
        JsonObject clazz = null;
        for (JsonElement g : school.getAsJsonArray("grades")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("classes")) {
                if (c.getAsJsonObject().get("class_id").getAsString().equals(classId)) {
                    grade = g.getAsJsonObject();
                    clazz = c.getAsJsonObject();
                }
            }
        }
        if (clazz == null) {
            throw new Backend.Refusal(4001, "请选择班级");
        }
        int n = backend.data.getAsJsonArray("students").size() + 1;
        while (backend.find("students", "consumer_id", "c" + (3000 + n)) != null) {
            n++;
        }
        JsonObject student = new JsonObject();
        student.addProperty("consumer_id", "c" + (3000 + n));
        student.addProperty("student_name", name);
        student.addProperty("sex", "");
        student.addProperty("org_id", school.get("org_id").getAsString());
        student.addProperty("org_seq", school.get("org_seq").getAsString());
        student.addProperty("cpOrg_id", "");
        student.addProperty("grade_id", grade.get("grade_id").getAsString());
        student.addProperty("grade_name", grade.get("grade_name").getAsString());
        student.addProperty("class_id", clazz.get("class_id").getAsString());
        student.addProperty("class_name", clazz.get("class_name").getAsString());
        student.addProperty("card_status", 1);
        student.addProperty("card_platform_no", String.valueOf(20000000 + n));
        student.addProperty("card_physics_no", card.trim().toUpperCase());
        student.addProperty("platform_version", school.get("platform_version").getAsString());
        for (String key : new String[]{"school_pwd_state", "person_password"}) {
            student.addProperty(key, "0");
        }
        student.addProperty("teacher_phone", "");
        student.addProperty("service", "1");
        student.addProperty("order_info", "");
        for (String key : new String[]{"call_status", "gate_status", "attend_status", "water_status"}) {
            student.addProperty(key, "0");
        }
        return student;
    }
}
