/*
 * Part of the backend stand-in (see Backend): attendance (issue 12). Its records, one a day and
 * student, are seeded from backend/attend.json: the month counted from this one (0 this month, -1
 * the last; so the recent months always have records) and the day of it (a day the month lacks is
 * dropped), attendTime "start/end" (HHmmss or "--" for no punch) and attendType, two digits for a
 * school day (first the start: 1 on time, 2 late, 3 no punch; then the end: 1 on time, 2 left
 * early, 3 no punch) or one for a whole day (4 business trip, 5 leave, 6 day off in lieu, 7 field
 * work, 8 holiday, 9 weekend).
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Attend {

    static void register(Backend backend) {
        JsonArray records = Backend.read("backend/attend.json").getAsJsonArray("records");

        // the records of the range, the latest first
        backend.on("attend.list", r -> {
            List<JsonObject> found = records(backend, records, r);
            JsonArray list = new JsonArray();
            for (int i = found.size() - 1; i >= 0; i--) {
                JsonObject record = new JsonObject();
                for (String key : new String[]{"attendDate", "attendTime", "attendType"}) {
                    record.add(key, found.get(i).get(key));
                }
                list.add(record);
            }
            return list;
        });

        backend.on("attend.statistics", r -> {
            JsonObject student = Accounts.boundStudent(backend, Accounts.signedIn(backend, r), r.str("consumer_id"));
            int[] start = new int[4], end = new int[4], whole = new int[10];
            int punches = 0, schoolDays = 0, overWork = 0;
            for (JsonObject record : records(backend, records, r)) {
                String type = record.get("attendType").getAsString();
                int times = 0;
                for (String time : record.get("attendTime").getAsString().split("/")) {
                    if (!time.isEmpty() && !"--".equals(time)) {
                        times++;
                    }
                }
                punches += times;
                if (type.length() == 2) {
                    start[type.charAt(0) - '0']++;
                    end[type.charAt(1) - '0']++;
                } else {
                    whole[type.charAt(0) - '0']++;
                }
                boolean dayOff = "8".equals(type) || "9".equals(type);
                if (!dayOff) {
                    schoolDays++;
                } else if (times > 0) {
                    overWork++;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("consumer_id", student.get("consumer_id").getAsString());
            data.put("org_id", student.get("org_id").getAsString());
            data.put("rn", student.get("student_name").getAsString());
            data.put("class_name", student.get("class_name").getAsString());
            data.put("attend_cnt", punches);
            data.put("attend_days", schoolDays);
            data.put("begin_normal", start[1]);
            data.put("be_late", start[2]);
            data.put("begin_no_attend", start[3]);
            data.put("end_normal", end[1]);
            data.put("leave_early", end[2]);
            data.put("end_no_attend", end[3]);
            data.put("bussiness_days", whole[4]);
            data.put("leave_days", whole[5]);
            data.put("exchange_days", whole[6]);
            data.put("outside_days", whole[7]);
            data.put("holidays", whole[8]);
            data.put("over_work", overWork);
            return data;
        });
    }

    /** The records of a bound student from begin_date to end_date (yyyyMMdd, both counted), by date. */
    private static List<JsonObject> records(Backend backend, JsonArray records, Backend.Request r) throws Backend.Refusal {
        Accounts.boundStudent(backend, Accounts.signedIn(backend, r), r.str("consumer_id"));
        String begin = r.str("begin_date"), end = r.str("end_date");
        if (begin == null || end == null || !begin.matches("\\d{8}") || !end.matches("\\d{8}")) {
            throw new Backend.Refusal(1003, "日期格式错误");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            YearMonth month = YearMonth.now().plusMonths(record.get("month").getAsInt());
            int day = record.get("day").getAsInt();
            if (day > month.lengthOfMonth()) {
                continue;
            }
            String date = month.atDay(day).format(DateTimeFormatter.BASIC_ISO_DATE);
            record.addProperty("attendDate", date);
            if (record.get("consumer_id").getAsString().equals(r.str("consumer_id"))
                    && date.compareTo(begin) >= 0 && date.compareTo(end) <= 0) {
                found.add(record);
            }
        }
        found.sort((a, b) -> a.get("attendDate").getAsString().compareTo(b.get("attendDate").getAsString()));
        return found;
    }
}
