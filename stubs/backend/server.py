#!/usr/bin/env python3
"""Stand-in for the app's backend server (a test double; the real service is not reachable here).

A small working HTTPS server written from the app's own callers: it keeps its state in memory,
seeds it from seed.json beside this file at start, checks what it is sent and computes every
answer from that state. Both host names the app calls (service-host.example and
industry-service.example) reach it; every path resolves from /service/.

What a real server would send by SMS, e-mail or push is written to the log (stdout) instead:
    SMS to +380501234567: code 123456
    SMS to +380501234567: password Xy12ab34
    E-mail to user@example.com: ...
    PUSH to 101: {"code": "invites", ...}

Python 3.11 standard library only. See backend.sh for how it is started.
"""
import argparse
import datetime as dt
import email.parser
import email.policy
import hashlib
import itertools
import json
import mimetypes
import os
import re
import secrets
import ssl
import struct
import sys
import threading
import time
import traceback
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
API_HOST, FILE_HOST = "https://service-host.example", "https://industry-service.example"
FMT, FMT_S, FMT_D = "%d.%m.%Y %H:%M", "%d.%m.%Y %H:%M:%S", "%d.%m.%Y"
NEWS_PAGE, HOME_NEWS, CHAT_PAGE, SMS_SENDS, CODE_TRIES = 10, 5, 10, 5, 5
EMAIL_RE = re.compile(r"^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}$")
VIDEO_EXT = (".mp4", ".3gp", ".mov", ".mkv", ".webm", ".avi")
ROLES = ("user", "dealer", "installer")
QR_INVALID, QR_WRONG = "Your QR code invalid", "Your QR_CODE wrong"  # texts the app maps itself

# Texts of refusals: key -> (ua, ru); chosen by the x-lang header.
TEXTS = {
    "no_token": ("Потрібна авторизація", "Требуется авторизация"),
    "not_found": ("Не знайдено", "Не найдено"),
    "bad_method": ("Метод не підтримується", "Метод не поддерживается"),
    "required": ("Поле «{}» обов'язкове", "Поле «{}» обязательно"),
    "email_invalid": ("Невірний формат e-mail", "Неверный формат e-mail"),
    "email_taken": ("Цей e-mail вже зареєстровано", "Этот e-mail уже зарегистрирован"),
    "phone_invalid": ("Невірний номер телефону", "Неверный номер телефона"),
    "phone_taken": ("Цей номер телефону вже зареєстровано", "Этот номер телефона уже зарегистрирован"),
    "password_short": ("Пароль має містити щонайменше 6 символів", "Пароль должен содержать минимум 6 символов"),
    "user_type": ("Невідомий тип профілю", "Неизвестный тип профиля"),
    "country": ("Невідома країна", "Неизвестная страна"),
    "city": ("Невідоме місто", "Неизвестный город"),
    "login_empty": ("Введіть e-mail і пароль", "Введите e-mail и пароль"),
    "login_unknown": ("Користувача з таким e-mail не знайдено", "Пользователь с таким e-mail не найден"),
    "password_wrong": ("Невірний пароль", "Неверный пароль"),
    "email_unknown": ("Користувача з таким e-mail не знайдено", "Пользователь с таким e-mail не найден"),
    "no_registration": ("Спочатку заповніть дані реєстрації", "Сначала заполните данные регистрации"),
    "sms_limit": ("Вичерпано спроби надсилання SMS", "Исчерпаны попытки отправки SMS"),
    "code_not_sent": ("Код ще не надіслано", "Код ещё не отправлен"),
    "code_wrong": ("Невірний код підтвердження", "Неверный код подтверждения"),
    "code_tries": ("Забагато спроб, надішліть код ще раз", "Слишком много попыток, отправьте код ещё раз"),
    "not_confirmed": ("Номер телефону не підтверджено", "Номер телефона не подтверждён"),
    "bad_value": ("Невірне значення «{}»", "Неверное значение «{}»"),
    "page": ("Невірний номер сторінки", "Неверный номер страницы"),
    "product": ("Товар не знайдено", "Товар не найден"),
    "not_in_cart": ("Товару немає в кошику", "Товара нет в корзине"),
    "max_count": ("Можна замовити не більше {} шт.", "Можно заказать не более {} шт."),
    "param": ("Невідомий параметр «{}»", "Неизвестный параметр «{}»"),
    "variant": ("Невідомий варіант «{}»", "Неизвестный вариант «{}»"),
    "cart_empty": ("Кошик порожній", "Корзина пуста"),
    "no_points": ("Недостатньо балів: на рахунку {}, потрібно {}", "Недостаточно баллов: на счету {}, нужно {}"),
    "spk": ("Оберіть СПК зі свого списку", "Выберите СПК из своего списка"),
    "dealer": ("Дилера не знайдено серед ваших контактів", "Дилер не найден среди ваших контактов"),
    "role": ("Дія недоступна для вашого профілю", "Действие недоступно для вашего профиля"),
    "self": ("Не можна запросити себе", "Нельзя пригласить себя"),
    "wrong_role": ("Номер належить користувачу іншого типу", "Номер принадлежит пользователю другого типа"),
    "linked": ("Цей користувач вже у ваших контактах", "Этот пользователь уже в ваших контактах"),
    "invited": ("Запрошення вже надіслано", "Приглашение уже отправлено"),
    "invite": ("Запрошення не знайдено", "Приглашение не найдено"),
    "contact": ("Користувача немає у ваших контактах", "Пользователя нет в ваших контактах"),
    "old_password": ("Старий пароль не збігається", "Старый пароль не совпадает"),
    "nothing": ("Немає даних для зміни", "Нет данных для изменения"),
    "filter": ("Невідомий фільтр", "Неизвестный фильтр"),
    "ticket": ("Звернення не знайдено", "Обращение не найдено"),
    "ticket_closed": ("Звернення закрито", "Обращение закрыто"),
    "category": ("Невідома категорія", "Неизвестная категория"),
    "message_empty": ("Повідомлення порожнє", "Сообщение пустое"),
}


def log(line):
    print(time.strftime("%Y-%m-%d %H:%M:%S"), line, flush=True)


def loc(obj, lang):
    """Resolves seeded bilingual texts {"@ua": .., "@ru": ..} for the request's language."""
    if isinstance(obj, dict):
        if "@ua" in obj:
            return obj.get("@" + lang) or obj["@ua"]
        return {k: loc(v, lang) for k, v in obj.items()}
    if isinstance(obj, list):
        return [loc(v, lang) for v in obj]
    return obj


def digits(phone):
    return re.sub(r"\D", "", phone or "")


def split_qrs(text):
    """The app appends scanned codes to a message's text: "text" + "QR_CODES=A,B"."""
    text, _, tail = (text or "").partition("QR_CODES=")
    return text.strip(), [c.strip().upper() for c in tail.split(",") if c.strip()]


def png(name, size=96):
    """A plain one-colour PNG whose colour follows the name: stands in for pictures."""
    r, g, b = hashlib.md5(name.encode()).digest()[:3]
    raw = b"".join(b"\x00" + bytes((r, g, b)) * size for _ in range(size))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Fail(Exception):
    """A refused request: HTTP status and the JSON body to send."""

    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


class Req:
    """One parsed request: query, form fields (pairs, repeated keys kept), files, language, user."""

    def __init__(self, method, query, form, files, headers):
        self.method, self.query, self.form, self.files, self.headers = method, query, form, files, headers
        lang = (headers.get("x-lang") or "ua").lower()
        self.lang = lang if lang in ("ua", "ru") else "ua"
        self.user = self.token = None

    def q(self, key, default=None):
        return next((v for k, v in self.query if k == key), default)

    def f(self, key, default=None):
        v = next((v for k, v in self.form if k == key), default)
        return v.strip() if isinstance(v, str) else v

    def fl(self, key):
        return [v.strip() for k, v in self.form if k == key and v.strip()]

    def has(self, key):
        return any(k == key for k, _ in self.form)

    def t(self, key, *args):
        ua, ru = TEXTS[key]
        return (ru if self.lang == "ru" else ua).format(*args)

    def err(self, http_status, key, *args, **extra):
        return Fail(http_status, dict({"status": "error", "message": self.t(key, *args)}, **extra))

    def invalid(self, errors, status=400):
        """errors: [(field, type, text key, args...)] -> {"status": "invalid", "errors": [...]}."""
        return Fail(status, {"status": "invalid" if status != 409 else "conflict", "errors": [
            {"name": e[0], "type": e[1], "message": self.t(e[2], *e[3:])} for e in errors]})

    def int_q(self, key, default, lo=1, hi=10 ** 6):
        raw = self.q(key)
        try:
            v = default if raw in (None, "") else int(raw)
        except ValueError:
            v = None
        if v is None or not lo <= v <= hi:
            raise self.err(400, "bad_value", key)
        return v


class State:
    """All the server's data; seeded from seed.json; guarded by one lock (see Handler)."""

    def __init__(self, seed, files_dir):
        now = dt.datetime.now().replace(microsecond=0)
        ago = lambda days: now - dt.timedelta(days=days)
        self.files_dir = files_dir
        self.ids = itertools.count(1000)
        self.countries = {c["id"]: c for c in seed["countries"]}
        self.regions, self.cities = seed["regions"], {c["id"]: c for c in seed["cities"]}
        self.services, self.divisions = seed["deliveryServices"], seed["deliveryDivisions"]
        self.push_defaults = seed["pushDefaults"]
        self.users = {}
        for u in seed["users"]:
            self.users[u["userId"]] = dict(u, push=dict(self.push_defaults, **u.get("push", {})), fcm="")
        self.sessions, self.pending, self.filters, self.carts, self.orders = {}, {}, {}, {}, []
        self.carts = {u["userId"]: {pid: dict(line) for pid, line in u["cart"].items()} for u in seed["users"] if "cart" in u}
        self.links = {(link["dealer"], link["installer"]) for link in seed["links"]}
        self.invites = {i["inviteId"]: dict(i) for i in seed["invites"]}
        self.qr = {code: dict(q, used=False) for code, q in seed["qrCodes"].items()}
        self.scans = []
        for s in seed["scans"]:
            self.add_scan(s["code"], s["by"], s["provider"], s["spk"], ago(s["daysAgo"]), credit=False)
        self.winners = [dict(w, date=ago(w["daysAgo"])) for w in seed["winners"]]
        self.products = {p["id"]: p for p in seed["products"]}
        self.news = sorted((dict(n, date=ago(n["daysAgo"])) for n in seed["news"]), key=lambda n: n["date"], reverse=True)
        self.promotions = [dict(p, start=now + dt.timedelta(days=p["fromDays"]), end=now + dt.timedelta(days=p["toDays"]))
                           for p in seed["promotions"]]
        self.company, self.catalog_links = seed["company"], seed["catalogLinks"]
        self.categories = {c["id"]: c for c in seed["ticketCategories"]}
        self.tickets = {}
        for t in seed["tickets"]:
            msgs = [{"id": str(next(self.ids)), "date": ago(m["daysAgo"]), "support": m["support"],
                     "files": [{"path": f"{FILE_HOST}/service/static/{n}", "type": "photo"} for n in m["files"]]}
                    | dict(zip(("text", "qrs"), split_qrs(m["text"]))) for m in t["messages"]]
            self.tickets[t["id"]] = dict(t, messages=msgs)
        self.stored_files = {}  # file id -> (disk path, content type)

    # ---- helpers -------------------------------------------------------------------------
    def new_id(self):
        return str(next(self.ids))

    def add_scan(self, code, by, provider, spk, when, credit=True):
        q = self.qr[code]
        q["used"] = True
        if credit:  # seeded scans are already counted in the seeded balances
            self.users[by]["balance"] += q["points"]
        self.scans.append({"id": self.new_id(), "code": code, "type": q["type"], "points": q["points"],
                           "date": when, "by": by, "provider": provider or None, "spk": spk or ""})

    def by_phone(self, phone):
        return next((u for u in self.users.values() if u["phone"] == phone), None)

    def by_email(self, mail):
        return next((u for u in self.users.values() if u["email"].lower() == mail.lower()), None)

    def city_name(self, u):
        c = self.cities.get(u.get("city") or "")
        return c["name"] if c else (u.get("city") or "")

    def person(self, u):  # UserInfoHistoryEntity
        return u and {"name": u["name"], "surname": u["surname"], "patronymic": u["patronymic"], "city": self.city_name(u)}

    def user_info(self, u, invite_id=None, history=None):  # UserInfoEntity
        country = self.countries.get(u.get("country") or "")
        return {"id": u["id"], "userId": u["userId"], "userType": u["role"], "name": u["name"], "surname": u["surname"],
                "patronymic": u["patronymic"], "email": u["email"],
                "phone": u["phone"].removeprefix(digits(country["phoneCode"])) if country else "+" + u["phone"],
                "country": country["name"] if country else "", "city": self.city_name(u), "address": u["address"],
                "place": u["place"], "balance": str(u["balance"]), "inviteId": invite_id, "goods": list(u["goods"]),
                "list": history}

    def scan_out(self, s):  # UserHistoryEntity
        by, to = self.users[s["by"]], self.users.get(s["provider"] or "")
        return {"location": self.city_name(by), "code": s["code"], "type": s["type"], "scanDate": s["date"].strftime(FMT),
                "points": str(s["points"]), "provided": to is not None, "scannedBy": self.person(by),
                "scannedTo": self.person(to), "eventDate": s["date"].strftime(FMT_D)}

    def contacts(self, u):
        uid = u["userId"]
        if u["role"] == "dealer":
            return [self.users[i] for d, i in sorted(self.links) if d == uid]
        if u["role"] == "installer":
            return [self.users[d] for d, i in sorted(self.links) if i == uid]
        return []

    def linked(self, a, b):
        return (a, b) in self.links or (b, a) in self.links

    def incoming_invites(self, u):
        want = {"dealer": "installer", "installer": "dealer"}.get(u["role"])
        return [(iid, self.users[i["from"]]) for iid, i in sorted(self.invites.items())
                if i["toPhone"] == u["phone"] and self.users[i["from"]]["role"] == want]

    def profile_complete(self, u):
        need = [u["name"], u["surname"], u["email"], u["phone"]]
        if u["role"] in ("dealer", "installer"):
            need += [u["country"], u["city"]]
        if u["role"] == "dealer":
            need.append("".join(u["goods"]))
        return all(need)

    def active_promotions(self):
        now = dt.datetime.now()
        return [p for p in self.promotions if p["start"] <= now < p["end"]]

    def promotion_out(self, p):
        return {"NAME": p["name"], "ACTIVE_TO": p["end"].strftime(FMT_S), "LINK_PIC": f"{API_HOST}/service/static/promo-{p['id']}.png",
                "DETAIL_SPECOFFER_PAGE_LINK": f"{API_HOST}/service/page/promo/{p['id']}", "EVENT_TYPE": p["eventType"]}

    def news_out(self, n):
        return {"NAME": n["title"], "DATE_CREATE": n["date"].strftime(FMT_S), "ACTIVE_FROM": n["date"].strftime(FMT_S),
                "LINK_PIC": f"{API_HOST}/service/static/news-{n['id']}.png",
                "DETAIL_NEWS_PAGE_LINK": f"{API_HOST}/service/page/news/{n['id']}"}

    def push(self, uid, kind, title, **extra):
        """Logs the push a real server would send, when the user's push settings allow it."""
        u = self.users.get(uid)
        group = {"news": "news", "events": "events", "scans": "scans"}.get(kind, "requests")
        if u and u["push"].get(group):
            data = dict(code=kind, title=title, fcm=u["fcm"], **extra)
            log("PUSH to %s: %s" % (uid, json.dumps(data, ensure_ascii=False)))

    # ---- filters -------------------------------------------------------------------------
    def filter_defs(self, u):
        T = lambda ua, ru: {"@ua": ua, "@ru": ru}
        opt = lambda i, name: {"id": i, "code": i, "name": name}
        defs = [("date", T("Період", "Период"), "date", [opt("week", T("За тиждень", "За неделю")), opt("month", T("За місяць", "За месяц")),
                 opt("year", T("За рік", "За год")), opt("@manual", T("Свій період", "Свой период"))]),
                ("type", T("Тип коду", "Тип кода"), "list", [opt("k3", "K-3"), opt("dl", "DL"), opt("splus", "S+")])]
        if u["role"] == "dealer":
            defs.append(("spk", T("СПК", "СПК"), "list", [opt(g, g) for g in u["goods"]]))
        if u["role"] in ("dealer", "installer"):
            name = T("Монтажники", "Монтажники") if u["role"] == "dealer" else T("Дилери", "Дилеры")
            defs.append(("users", name, "list", [opt(c["userId"], f"{c['surname']} {c['name']}".strip()) for c in self.contacts(u)]))
        return {d[0]: d for d in defs}

    def filters_out(self, u):
        mine = self.filters.get(u["userId"], {})
        return [{"name": name, "code": code, "type": typ, "info": {"options": opts, "value": mine.get(code, [])}}
                for code, name, typ, opts in self.filter_defs(u).values()]

    @staticmethod
    def date_range(value):
        now = time.time()
        days = {"week": 7, "month": 30, "year": 365}.get(value["id"])
        if days:
            return now - days * 86400, now
        try:
            lo = float(value["date"]["from"] or 0)
            hi = float(value["date"].get("to") or now) + 86399  # the whole last day
        except (TypeError, ValueError, KeyError):
            return 0, now
        return lo, hi

    def keep(self, u, s, f):
        ids = lambda code: {v["id"] for v in f.get(code, [])}
        other = s["provider"] if s["by"] == u["userId"] else s["by"]
        if ids("type") and s["type"] not in ids("type"):
            return False
        if ids("spk") and s["spk"] not in ids("spk"):
            return False
        if ids("users") and other not in ids("users"):
            return False
        if f.get("date"):
            lo, hi = self.date_range(f["date"][0])
            return lo <= s["date"].timestamp() <= hi
        return True

    def history(self, u, other=None):
        """Scans the user sees (own ones and those provided to them), newest first, filtered."""
        uid, f = u["userId"], self.filters.get(u["userId"], {})
        rows = [s for s in self.scans if uid in (s["by"], s["provider"])]
        if other:
            rows = [s for s in rows if other in (s["by"], s["provider"])]
        return [s for s in sorted(rows, key=lambda s: s["date"], reverse=True) if self.keep(u, s, f)]

    # ---- cart ----------------------------------------------------------------------------
    def product_out(self, p, line=None):  # ProductEntity
        count, chosen = (line["count"], line["params"]) if line else (0, {})
        return {"id": p["id"], "title": p["title"], "description": p["description"], "price": str(p["price"]),
                "image": f"{API_HOST}/service/static/product-{p['id']}.png", "maxCount": p["maxCount"], "count": count,
                "total": str(p["price"] * count),
                "params": [{"code": x["code"], "name": x["name"], "value": chosen.get(x["code"]), "info": x["info"],
                            "variants": [{"name": v} for v in x["variants"]]} for x in p["params"]]}

    def cart_total(self, uid):
        return sum(self.products[pid]["price"] * line["count"] for pid, line in self.carts.get(uid, {}).items())

    def cart_out(self, uid):  # CartResponseEntity
        cart = self.carts.get(uid, {})
        return {"goods": [self.product_out(self.products[pid], line) for pid, line in cart.items()],
                "total": str(self.cart_total(uid))}


# ---- endpoints ---------------------------------------------------------------------------------
# Each takes (state, req, **path parts) and returns a JSON-able object (or (status, obj)).
ROUTES = []


def route(method, pattern, auth=True):
    def deco(fn):
        ROUTES.append((method, re.compile(pattern + r"/?"), auth, fn))
        return fn
    return deco


def check_reg(st, r):
    """Validates a registration form (sign-up fields of SignUpEntity + goods[])."""
    errors, role = [], r.f("userType", "")
    mail, phone, password = r.f("email", ""), digits(r.f("phone")), r.f("password", "")
    if role not in ROLES:
        errors.append(("userType", "invalid", "user_type"))
    if not mail:
        errors.append(("email", "required", "required", "e-mail"))
    elif not EMAIL_RE.match(mail):
        errors.append(("email", "invalid", "email_invalid"))
    elif st.by_email(mail):
        errors.append(("email", "exists", "email_taken"))
    if not phone:
        errors.append(("phone", "required", "required", "phone"))
    elif not 10 <= len(phone) <= 15:
        errors.append(("phone", "invalid", "phone_invalid"))
    elif st.by_phone(phone):
        errors.append(("phone", "exists", "phone_taken"))
    if role == "user" and not password:
        errors.append(("password", "required", "required", "password"))
    elif password and len(password) < 6:
        errors.append(("password", "invalid", "password_short"))
    if role in ("dealer", "installer"):
        if not r.f("name"):
            errors.append(("name", "required", "required", "name"))
        if not r.f("country"):
            errors.append(("country", "required", "required", "country"))
    if r.f("country") and r.f("country") not in st.countries:
        errors.append(("country", "invalid", "country"))
    if errors:
        raise r.invalid(errors, 409 if all(e[1] == "exists" for e in errors) else 400)
    return {"role": role, "email": mail, "phone": phone, "password": password, "name": r.f("name", ""),
            "country": r.f("country", ""), "goods": r.fl("goods[]")}


@route("POST", "check", auth=False)
def check(st, r):
    data = check_reg(st, r)
    st.pending[data["phone"]] = {"data": data, "code": None, "sends": 0, "tries": 0, "confirmed": False}
    return {"status": "valid", "errors": []}


@route("POST", "message", auth=False)
def message(st, r):
    p = st.pending.get(digits(r.f("phone")))
    if not p:
        raise r.err(404, "no_registration")
    if p["sends"] >= SMS_SENDS:
        raise r.err(429, "sms_limit")
    p.update(code="%06d" % secrets.randbelow(10 ** 6), sends=p["sends"] + 1, tries=0, confirmed=False)
    log(f"SMS to +{p['data']['phone']}: code {p['code']}")
    return {"status": "sent", "attempts": SMS_SENDS - p["sends"], "errors": []}


@route("POST", "confirm", auth=False)
def confirm(st, r):
    p = st.pending.get(digits(r.f("phone")))
    if not p:
        raise r.err(404, "no_registration")
    if not p["code"]:
        raise r.invalid([("code", "not_sent", "code_not_sent")])
    if p["tries"] >= CODE_TRIES:
        raise r.invalid([("code", "expired", "code_tries")])
    if r.f("code", "") != p["code"]:
        p["tries"] += 1
        raise r.invalid([("code", "invalid", "code_wrong")])
    p["confirmed"] = True
    return {"status": "success", "errors": []}


@route("POST", "register", auth=False)
def register(st, r):
    p = st.pending.get(digits(r.f("phone")))
    if not p or not p["confirmed"]:
        raise Fail(403, {"status": "error", "error": r.t("not_confirmed")})
    d = check_reg(st, r)
    if not d["password"]:  # dealers and installers sign up without one: it is sent by SMS
        d["password"] = secrets.token_urlsafe(6)
        log(f"SMS to +{d['phone']}: password {d['password']}")
    uid = st.new_id()
    st.users[uid] = {"userId": uid, "id": "7" + uid.zfill(5), "role": d["role"], "surname": "", "name": d["name"],
                     "patronymic": "", "email": d["email"], "password": d["password"], "phone": d["phone"],
                     "country": d["country"], "city": "", "address": "", "place": "", "goods": d["goods"],
                     "balance": 0, "push": dict(st.push_defaults, lang=r.lang), "fcm": r.f("token", "")}
    del st.pending[d["phone"]]
    token = secrets.token_hex(16)
    st.sessions[token] = uid
    log(f"registered user {uid} ({d['role']}, {d['email']})")
    return {"status": "success", "token": token, "payload": {"userType": d["role"]}, "errors": [], "error": None}


@route("POST", "auth", auth=False)
def auth(st, r):
    login, password = r.f("login", ""), r.f("password", "")
    if not login or not password:
        raise Fail(400, {"status": "error", "error": r.t("login_empty")})
    if "@" in login and not EMAIL_RE.match(login):
        raise Fail(400, {"status": "error", "error": r.t("email_invalid")})
    u = st.by_email(login) if "@" in login else st.by_phone(digits(login))
    if not u:
        raise Fail(404, {"status": "error", "error": r.t("login_unknown")})
    if u["password"] != password:
        raise Fail(403, {"status": "error", "error": r.t("password_wrong")})
    token = secrets.token_hex(16)
    st.sessions[token] = u["userId"]
    u["fcm"] = r.f("token", "") or u["fcm"]
    return {"status": "success", "token": token, "user_type": u["role"], "error": None}


@route("POST", "restore", auth=False)
def restore(st, r):
    mail = r.f("email", "")
    if not mail:
        raise r.invalid([("email", "required", "required", "e-mail")])
    if not EMAIL_RE.match(mail):
        raise r.invalid([("email", "invalid", "email_invalid")])
    if not st.by_email(mail):
        raise r.invalid([("email", "not_found", "email_unknown")], 404)
    log(f"E-mail to {mail}: password reset link {API_HOST}/service/page/reset/{secrets.token_hex(8)}")
    return {"status": "sent", "errors": []}


@route("POST", "logout", auth=False)
def logout(st, r):
    uid = st.sessions.pop(r.token or "", None)
    if uid and st.users[uid]["fcm"] == r.f("token", ""):
        st.users[uid]["fcm"] = ""
    return {"status": "success"}


@route("POST", "push/register")
def push_register(st, r):
    if not r.f("token"):
        raise r.err(400, "required", "token")
    r.user["fcm"] = r.f("token")
    log(f"push token of user {r.user['userId']}: {r.f('token')}")
    return {"status": "success"}


@route("GET", "push/config")
def push_config(st, r):
    return dict(r.user["push"])


@route("POST", "push/config")
def push_config_set(st, r):
    lang, new = r.f("config[lang]"), {}
    if lang not in ("ua", "ru"):
        raise r.err(400, "bad_value", "lang")
    for key in ("events", "news", "scans", "requests"):
        v = r.f(f"config[{key}]")
        if v is not None:
            if v not in ("true", "false", "1", "0"):
                raise r.err(400, "bad_value", key)
            new[key] = v in ("true", "1")
    r.user["push"].update(new, lang=lang)
    return {"status": "success"}


@route("GET", "get-phone-country-code", auth=False)
def phone_code(st, r):
    c = st.countries.get(r.q("country") or "1")
    if not c:
        raise r.err(404, "country")
    return {"code": c["phoneCode"], "id": c["id"]}


def country_list(st):
    return [{"id": c["id"], "name": c["name"], "code": c["code"]} for c in st.countries.values()]


@route("GET", "countries", auth=False)
def countries(st, r):
    return country_list(st)


@route("GET", "locations", auth=False)
def locations(st, r):
    fetch, country, region = r.q("fetch"), r.q("filterBy[countryId]"), r.q("filterBy[regionId]")
    out = lambda rows: [{"id": x["id"], "name": x["name"], "code": x["code"]} for x in rows]
    if fetch == "country":
        return country_list(st)
    if fetch == "region":
        return out(x for x in st.regions if country in (None, x["countryId"]))
    if fetch == "city":
        return out(x for x in st.cities.values() if country in (None, x["countryId"]) and region in (None, x["regionId"]))
    raise r.err(400, "bad_value", "fetch")


@route("GET", "delivery-services")
def delivery_services(st, r):
    if not r.q("countryId"):
        raise r.err(400, "required", "countryId")
    return [{"id": s["id"], "name": s["name"], "code": s["code"]} for s in st.services if s["countryId"] == r.q("countryId")]


@route("GET", r"delivery-divisions/(?P<code>[^/]+)")
def delivery_divisions(st, r, code):
    if not any(s["code"] == code for s in st.services):
        raise r.err(404, "not_found")
    if not r.q("cityId"):
        raise r.err(400, "required", "cityId")
    return [{"id": d["id"], "name": d["name"], "code": d["code"]} for d in st.divisions
            if d["service"] == code and d["cityId"] == r.q("cityId")]


@route("GET", "legacy/general")
def general(st, r):
    u, promos = r.user, st.active_promotions()
    return {"status": 200, "result": {
        "USERPARAM": {"AUTH": {"NAME": u["name"], "LAST_NAME": u["surname"], "SECOND_NAME": u["patronymic"]},
                      "USER_CARD": {"userId": u["id"], "currentBudget": str(u["balance"])}},
        "SPEC_OFFERS": {"TOTAL_SPECOFFERS_COUNT": len(promos), "SPEC_OFFER": [st.promotion_out(p) for p in promos]},
        "NEWS": {"TOTAL_NEWS_COUNT": len(st.news), "NEWS": [st.news_out(n) for n in st.news[:HOME_NEWS]]}}}


@route("GET", "legacy/news")
def news(st, r):
    page = r.int_q("news_page", 1)
    rows = st.news[(page - 1) * NEWS_PAGE: page * NEWS_PAGE]
    return {"status": 200, "result": {"NEWS": {"TOTAL_NEWS_COUNT": len(st.news), "PAGE_COUNT": NEWS_PAGE,
                                               "NEWS": [st.news_out(n) for n in rows]}}}


@route("GET", "others/catalog-web-view-links")
def catalog_links(st, r):
    return {"status": "success", "link": dict(st.catalog_links)}


@route("GET", "company-info")
def company_info(st, r):
    info = dict(st.company, images={k: f"{API_HOST}/service/static/icon-{k}.png"
                                    for k in ("email", "fb", "inst", "mobile", "phone", "twitter", "viber", "youtube")})
    return {"info": info}


@route("GET", "catalog")
def catalog(st, r):
    page, size = r.int_q("pageId", 1), r.int_q("pageSize", 20, hi=100)
    cart, rows = st.carts.get(r.user["userId"], {}), list(st.products.values())
    return {"products": [st.product_out(p, cart.get(p["id"])) for p in rows[(page - 1) * size: page * size]],
            "amount": str(len(rows)), "userPoints": str(r.user["balance"])}


@route("GET", r"catalog/(?P<pid>[^/]+)")
def product(st, r, pid):
    if pid not in st.products:
        raise r.err(404, "product")
    return {"product": st.product_out(st.products[pid], st.carts.get(r.user["userId"], {}).get(pid))}


@route("GET", "basket/count")
def basket_count(st, r):
    return {"amount": sum(line["count"] for line in st.carts.get(r.user["userId"], {}).values())}


@route("GET", "basket")
def basket(st, r):
    return st.cart_out(r.user["userId"])


def cart_line(st, r, must_exist):
    uid, pid = r.user["userId"], r.f("good", "")
    if not pid:
        raise r.err(400, "required", "good")
    if pid not in st.products:
        raise r.err(404, "product")
    cart = st.carts.setdefault(uid, {})
    if must_exist and pid not in cart:
        raise r.err(404, "not_in_cart")
    return st.products[pid], cart


def quantity(r):
    try:
        return int(r.f("quantity", ""))
    except ValueError:
        raise r.err(400, "bad_value", "quantity")


@route("POST", "basket")
def basket_add(st, r):
    p, cart = cart_line(st, r, False)
    qty, line = quantity(r), cart.get(p["id"], {"count": 0, "params": {}})
    if qty < 1:
        raise r.err(400, "bad_value", "quantity")
    if line["count"] + qty > p["maxCount"]:
        raise r.err(400, "max_count", p["maxCount"])
    chosen, sent = {}, {}
    for k, v in r.form:
        m = re.fullmatch(r"params\[(\d+)\]\[(code|name|value)\]", k)
        if m:
            sent.setdefault(m[1], {})[m[2]] = v
    known = {x["code"]: x for x in p["params"]}
    for item in sent.values():
        x = known.get(item.get("code"))
        if not x:
            raise r.err(400, "param", item.get("code", ""))
        if item.get("value") not in x["variants"]:
            raise r.err(400, "variant", item.get("value", ""))
        chosen[x["code"]] = item["value"]
    line["params"] = {x["code"]: chosen.get(x["code"]) or line["params"].get(x["code"]) or x["variants"][0] for x in p["params"]}
    line["count"] += qty
    cart[p["id"]] = line
    return st.cart_out(r.user["userId"])


@route("PUT", "basket")
def basket_put(st, r):
    p, cart = cart_line(st, r, True)
    qty = quantity(r)
    if qty < 1:
        raise r.err(400, "bad_value", "quantity")
    if qty > p["maxCount"]:
        raise r.err(400, "max_count", p["maxCount"])
    cart[p["id"]]["count"] = qty
    return st.cart_out(r.user["userId"])


@route("DELETE", "basket")
def basket_delete(st, r):
    p, cart = cart_line(st, r, True)
    del cart[p["id"]]
    return st.cart_out(r.user["userId"])


@route("POST", "order")
def order(st, r):
    u = r.user
    errors = [(k, "required", "required", k) for k in ("surname", "name", "phone") if not r.f(k)]
    if not r.f("country"):
        errors.append(("country", "required", "required", "country"))
    elif r.f("country") not in st.countries:
        errors.append(("country", "invalid", "country"))
    if errors:
        raise r.invalid(errors)
    total, cart = st.cart_total(u["userId"]), st.cart_out(u["userId"])
    if not cart["goods"]:
        raise r.err(400, "cart_empty")
    if u["balance"] < total:
        raise r.err(400, "no_points", u["balance"], total)
    u["balance"] -= total
    fields = ("surname", "name", "patronymic", "phone", "country", "delivery", "area", "settlement", "warehouse", "user_address")
    st.orders.append({"id": st.new_id(), "userId": u["userId"], "cart": cart, "total": total, "date": dt.datetime.now(),
                      "address": {k: r.f(k) for k in fields if r.has(k)}})
    st.carts[u["userId"]] = {}
    log(f"order {st.orders[-1]['id']} by user {u['userId']}: {total} points, balance now {u['balance']}")
    return {"status": "success", "balance": str(u["balance"]), "cart": cart}


@route("POST", "scan")
def scan(st, r):
    u, code = r.user, r.f("code", "").upper()
    provider, spk = r.f("provider", ""), r.f("spk", "")
    q = st.qr.get(code)
    if not q:
        raise Fail(404, {"status": "invalid", "message": QR_INVALID})
    if q["used"]:
        raise Fail(409, {"status": "conflict", "message": QR_WRONG})
    if u["role"] == "dealer":
        if spk not in u["goods"]:
            raise r.err(400, "spk")
        provider = None
    elif u["role"] == "installer":
        if provider and not st.linked(provider, u["userId"]):
            raise r.err(403, "dealer")
        if provider and spk and spk not in st.users[provider]["goods"]:
            raise r.err(400, "spk")
    else:
        provider, spk = None, ""
    st.add_scan(code, u["userId"], provider, spk, dt.datetime.now().replace(microsecond=0))
    if provider:
        st.push(provider, "scans", f"+{q['points']}", qr=code)
    log(f"scan {code} by user {u['userId']}: +{q['points']} ({q['type']}), balance now {u['balance']}")
    return {"status": "success", "type": q["type"], "points": str(q["points"])}


@route("GET", r"ticket/checkScan/(?P<code>[^/]+)")
def check_scan(st, r, code):
    code = code.strip().upper()
    if code not in st.qr:
        raise Fail(404, {"status": "invalid", "code": code, "message": QR_INVALID})
    return {"status": "success", "code": code}


@route("GET", "spk")
def spk(st, r):
    u = r.user
    if u["role"] == "dealer":
        return {"list": list(u["goods"])}
    if u["role"] == "installer":
        return {"list": [st.user_info(d) for d in st.contacts(u)]}
    return {"list": []}


@route("GET", "profile/check")
def profile_check(st, r):
    return {"status": "success", "check": st.profile_complete(r.user), "token": r.token}


@route("GET", "profile")
def profile(st, r):
    u, f = r.user, st.filters.get(r.user["userId"], {})
    wanted = {v["id"] for v in f.get("users", [])}
    people = [st.user_info(c, history=[st.scan_out(s) for s in st.history(u, c["userId"])])
              for c in st.contacts(u) if not wanted or c["userId"] in wanted]
    return {"userInfo": st.user_info(u), "invites": [st.user_info(s, invite_id=i) for i, s in st.incoming_invites(u)],
            "dealers": people if u["role"] == "installer" else None,
            "installers": people if u["role"] == "dealer" else None}


@route("GET", "history")
def history(st, r):
    u = r.user
    page, size = r.int_q("pageId", 1), r.int_q("pageSize", 20, hi=100)
    rows = st.history(u)
    out = {"list": [st.scan_out(s) for s in rows[(page - 1) * size: page * size]], "count": str(len(rows)),
           "winners": None, "progressing": None, "archived": None, "promotion": None}
    if u["role"] == "user":
        promos = st.active_promotions()
        start = promos[0]["start"] if promos else dt.datetime.now()
        out.update(promotion=st.promotion_out(promos[0]) if promos else None,
                   progressing=[st.scan_out(s) for s in rows if s["date"] >= start],
                   archived=[st.scan_out(s) for s in rows if s["date"] < start],
                   winners=[{"location": w["city"], "code": w["code"], "type": w["type"], "scanDate": w["date"].strftime(FMT),
                             "points": str(w["points"]), "provided": False, "eventDate": w["date"].strftime(FMT_D),
                             "scannedBy": {k: w[k] for k in ("name", "surname", "patronymic", "city")}, "scannedTo": None}
                            for w in st.winners])
    return {"history": out}


@route("GET", r"miner/(?P<uid>[^/]+)")
def miner(st, r, uid):
    if uid not in st.users:
        raise r.err(404, "not_found")
    if uid != r.user["userId"] and not st.linked(uid, r.user["userId"]):
        raise r.err(403, "contact")
    return {"miner": [st.scan_out(s) for s in st.history(r.user, None if uid == r.user["userId"] else uid)]}


def send_invite(st, r, my_role, their_role):
    u, phone = r.user, digits(r.f("phone"))
    if u["role"] != my_role:
        raise r.err(403, "role")
    if not phone:
        raise r.err(400, "required", "phone")
    if not 10 <= len(phone) <= 15:
        raise r.err(400, "phone_invalid")
    if phone == u["phone"]:
        raise r.err(400, "self")
    target = st.by_phone(phone)
    if target and target["role"] != their_role:
        raise r.err(400, "wrong_role")
    if target and st.linked(u["userId"], target["userId"]):
        raise r.err(409, "linked", status="conflict")
    if any(i["from"] == u["userId"] and i["toPhone"] == phone for i in st.invites.values()):
        raise r.err(409, "invited", status="conflict")
    iid = st.new_id()
    st.invites[iid] = {"inviteId": iid, "from": u["userId"], "toPhone": phone}
    if target:
        st.push(target["userId"], "invites", f"{u['surname']} {u['name']}".strip())
    else:
        log(f"SMS to +{phone}: invitation from user {u['userId']}")
    return {"status": "success", "inviteId": iid}


@route("POST", "invite")  # an installer asks a dealer
def invite(st, r):
    return send_invite(st, r, "installer", "dealer")


@route("POST", "inviteInstaller")  # a dealer asks an installer
def invite_installer(st, r):
    return send_invite(st, r, "dealer", "installer")


def answer_invite(st, r, my_role, accept):
    u, iid = r.user, r.f("requestId", "")
    if u["role"] != my_role:
        raise r.err(403, "role")
    i = st.invites.get(iid)
    if not i or i["toPhone"] != u["phone"] or iid not in dict(st.incoming_invites(u)):
        raise r.err(404, "invite")
    del st.invites[iid]
    if accept:
        st.links.add((u["userId"], i["from"]) if my_role == "dealer" else (i["from"], u["userId"]))
    st.push(i["from"], "accepted" if accept else "refused", f"{u['surname']} {u['name']}".strip())
    return {"status": "success"}


@route("POST", "acceptInstaller")
def accept_installer(st, r):
    return answer_invite(st, r, "dealer", True)


@route("POST", "declineInstaller")
def decline_installer(st, r):
    return answer_invite(st, r, "dealer", False)


@route("POST", "acceptDealer")
def accept_dealer(st, r):
    return answer_invite(st, r, "installer", True)


@route("POST", "declineDealer")
def decline_dealer(st, r):
    return answer_invite(st, r, "installer", False)


def remove_contacts(st, r, my_role):
    u, ids = r.user, r.fl("users[]")
    if u["role"] != my_role:
        raise r.err(403, "role")
    if not ids:
        raise r.err(400, "required", "users")
    pairs = [((u["userId"], i) if my_role == "dealer" else (i, u["userId"]), i) for i in ids]
    gone = [i for pair, i in pairs if pair in st.links]
    if not gone:
        raise r.err(404, "contact")
    for pair, i in pairs:
        if pair in st.links:
            st.links.discard(pair)
            st.push(i, "leaving", f"{u['surname']} {u['name']}".strip())
    return {"status": "success", "removed": gone}


@route("POST", "removeInstaller")
def remove_installer(st, r):
    return remove_contacts(st, r, "dealer")


@route("POST", "removeDealer")
def remove_dealer(st, r):
    return remove_contacts(st, r, "installer")


@route("POST", "profile/edit")
def profile_edit(st, r):
    u, ch, errors = r.user, {}, []
    for key, field in (("surname", "surname"), ("name", "name"), ("address", "address"), ("place", "place")):
        if r.f(key):
            ch[field] = r.f(key)
    if r.f("surname") or r.f("name"):
        ch["patronymic"] = r.f("patronymic", "")
    mail, phone = r.f("email", ""), digits(r.f("phone"))
    if mail and mail.lower() != u["email"].lower():
        if not EMAIL_RE.match(mail):
            errors.append(("email", "invalid", "email_invalid"))
        elif st.by_email(mail):
            errors.append(("email", "exists", "email_taken"))
        ch["email"] = mail
    if phone and phone != u["phone"]:
        if not 10 <= len(phone) <= 15:
            errors.append(("phone", "invalid", "phone_invalid"))
        elif st.by_phone(phone):
            errors.append(("phone", "exists", "phone_taken"))
        ch["phone"] = phone
    if r.f("password"):
        if r.f("oldPassword", "") != u["password"]:
            errors.append(("oldPassword", "invalid", "old_password"))
        elif len(r.f("password")) < 6:
            errors.append(("password", "invalid", "password_short"))
        ch["password"] = r.f("password")
    country = r.f("country") or None
    if country:
        if country not in st.countries:
            errors.append(("country", "invalid", "country"))
        ch["country"] = country
    city = r.f("city")
    if city:
        c = st.cities.get(city)
        if c and c["countryId"] != (country or u["country"]):
            errors.append(("city", "invalid", "city"))
        elif not c and (country or u["country"]) != "4819":  # Kazakhstan: a typed city name
            errors.append(("city", "invalid", "city"))
        ch["city"] = city
    goods = r.fl("goods[]")
    if goods:
        if u["role"] != "dealer":
            raise r.err(403, "role")
        ch["goods"] = goods
    if errors:
        raise r.invalid(errors, 409 if all(e[1] == "exists" for e in errors) else 400)
    if not ch:
        raise r.err(400, "nothing")
    u.update(ch)
    token = r.token
    if "email" in ch or "phone" in ch:  # the session is renewed when the login data change
        st.sessions.pop(token, None)
        token = secrets.token_hex(16)
        st.sessions[token] = u["userId"]
    return {"status": "success", "token": token}


@route("GET", "filter")
def filters(st, r):
    return st.filters_out(r.user)


@route("POST", "filter")
def filter_add(st, r):
    u, code = r.user, r.f("code", "")
    defs = st.filter_defs(u)
    if code not in defs:
        raise r.err(404, "filter")
    _, _, typ, opts = defs[code]
    opts = {o["id"]: o for o in opts}
    mine = st.filters.setdefault(u["userId"], {})
    if typ == "date":
        kind, lo, hi = r.f("value[type]", ""), r.f("value[date][from]", ""), r.f("value[date][to]", "")
        if kind not in opts:
            raise r.err(400, "bad_value", "value[type]")
        if kind == "@manual":
            try:
                lo_d = dt.datetime.fromtimestamp(int(lo))
                hi_d = dt.datetime.fromtimestamp(int(hi)) if hi else dt.datetime.now()
            except (ValueError, OverflowError, OSError):
                raise r.err(400, "bad_value", "value[date]")
            if hi_d < lo_d:
                raise r.err(400, "bad_value", "value[date]")
            name, date = f"{lo_d.strftime(FMT_D)} - {hi_d.strftime(FMT_D)}", {"from": lo, "to": hi or None}
        else:
            a, b = st.date_range({"id": kind})
            name, date = opts[kind]["name"], {"from": str(int(a)), "to": str(int(b))}
        mine[code] = [{"id": kind, "name": name, "type": kind, "date": date}]
    else:
        ids = r.fl("value[]")
        bad = [i for i in ids if i not in opts]
        if bad:
            raise r.err(400, "bad_value", bad[0])
        mine[code] = [{"id": i, "name": opts[i]["name"], "type": code, "date": None} for i in dict.fromkeys(ids)]
    return st.filters_out(u)


@route("DELETE", "filter")
def filter_clear(st, r):
    st.filters.pop(r.user["userId"], None)
    return st.filters_out(r.user)


@route("DELETE", r"filter/(?P<code>[^/]+)(?:/(?P<value>[^/]+))?")
def filter_remove(st, r, code, value=None):
    if code not in st.filter_defs(r.user):
        raise r.err(404, "filter")
    mine = st.filters.setdefault(r.user["userId"], {})
    if value is None:
        mine.pop(code, None)
    else:
        if not any(v["id"] == value for v in mine.get(code, [])):
            raise r.err(404, "not_found")
        mine[code] = [v for v in mine[code] if v["id"] != value]
    return st.filters_out(r.user)


# ---- support tickets ---------------------------------------------------------------------------
def msg_out(m):  # ChatMessageItem
    return {"id": m["id"], "date": m["date"].strftime(FMT), "text": m["text"], "support_mess": m["support"],
            "files": m["files"], "qrs": m.get("qrs", [])}


def new_message(st, r, support=False):
    text, qrs = split_qrs(r.f("message", ""))
    mid, files = st.new_id(), []
    for n, (name, ctype, data) in enumerate(r.files.get("files[]", [])):
        base = re.sub(r"[^A-Za-z0-9._-]", "_", os.path.basename(name or "file")) or "file"
        fid = f"{mid}-{n}"
        disk = os.path.join(st.files_dir, f"{fid}-{base}")
        with open(disk, "wb") as out:
            out.write(data)
        guessed = mimetypes.guess_type(base)[0] or ctype or "application/octet-stream"
        st.stored_files[fid] = (disk, guessed)
        kind = "video" if base.lower().endswith(VIDEO_EXT) or guessed.startswith("video/") else "photo"
        files.append({"path": f"{FILE_HOST}/service/ticket/files/{fid}/{base}", "type": kind})
    if not text and not qrs and not files:
        raise r.err(400, "message_empty")
    return {"id": mid, "date": dt.datetime.now().replace(microsecond=0), "text": text, "support": support,
            "files": files, "qrs": qrs}


def own_ticket(st, r, tid):
    t = st.tickets.get(tid)
    if not t or t["userId"] != r.user["userId"]:
        raise r.err(404, "ticket")
    return t


@route("GET", "ticket")
def tickets(st, r):
    mine = [t for t in st.tickets.values() if t["userId"] == r.user["userId"]]
    mine.sort(key=lambda t: t["messages"][-1]["date"], reverse=True)
    return [{"id": t["id"], "title": t["title"], "complete_status": t["complete"], "count": len(t["messages"]),
             "last_message": t["messages"][-1]["text"], "last_message_date": t["messages"][-1]["date"].strftime(FMT),
             "files": [f for m in t["messages"] for f in m["files"]], "qrs": [q for m in t["messages"] for q in m.get("qrs", [])]}
            for t in mine]


@route("GET", "ticket/getCategories")
def categories(st, r):
    return [{"id": c["id"], "title": c["title"]} for c in st.categories.values()]


@route("POST", "ticket/AddTicket", auth="form")
def add_ticket(st, r):
    title, cat = r.f("title", ""), r.f("categoryId", "")
    if not title:
        raise r.err(400, "required", "title")
    if cat not in st.categories:
        raise r.err(400, "category")
    m = new_message(st, r)
    tid = st.new_id()
    st.tickets[tid] = {"id": tid, "userId": r.user["userId"], "title": title, "categoryId": cat, "complete": False,
                       "messages": [m]}
    log(f"ticket {tid} by user {r.user['userId']}: {title}")
    return [{"id": tid, "title": title}]


@route("POST", "ticket/addMessage", auth="form")
def add_message(st, r):
    t = own_ticket(st, r, r.f("ticketId", ""))
    if t["complete"]:
        raise r.err(400, "ticket_closed")
    m = new_message(st, r)
    t["messages"].append(m)
    return msg_out(m)


@route("GET", r"ticket/(?P<tid>[^/]+)")
def ticket(st, r, tid):
    t, page = own_ticket(st, r, tid), r.int_q("pageId", 1)
    rows = t["messages"][::-1][(page - 1) * CHAT_PAGE: page * CHAT_PAGE]
    return [msg_out(m) for m in rows]


# ---- files, pictures and pages (no token: image loaders send none) ------------------------------
@route("GET", r"ticket/files/(?P<fid>[^/]+)/(?P<name>[^/]+)", auth=False)
def ticket_file(st, r, fid, name):
    if fid not in st.stored_files:
        raise r.err(404, "not_found")
    disk, ctype = st.stored_files[fid]
    with open(disk, "rb") as f:
        return 200, ctype, f.read()


@route("GET", r"static/(?P<name>[A-Za-z0-9._-]+\.png)", auth=False)
def static(st, r, name):
    return 200, "image/png", png(name)


@route("GET", r"page/(?P<kind>[a-z]+)/(?P<key>[^/]+)", auth=False)
def page(st, r, kind, key):
    title = {"news": lambda: next((n["title"] for n in st.news if n["id"] == key), None),
             "promo": lambda: next((p["name"] for p in st.promotions if p["id"] == key), None),
             "catalog": lambda: {"@ua": "Каталог подарунків", "@ru": "Каталог подарков"} if key in ("ua", "ru") else None,
             "reset": lambda: {"@ua": "Відновлення пароля", "@ru": "Восстановление пароля"}}.get(kind, lambda: None)()
    if title is None:
        raise r.err(404, "not_found")
    title = loc(title, key if kind == "catalog" else r.lang)
    html = f"<!DOCTYPE html><html><head><meta charset='utf-8'><title>{title}</title></head><body><h1>{title}</h1></body></html>"
    return 200, "text/html; charset=utf-8", html.encode()


# ---- HTTP plumbing -----------------------------------------------------------------------------
def parse_body(headers, body):
    """Returns (form pairs, files {name: [(filename, content type, bytes)]})."""
    ctype = headers.get("Content-Type", "")
    if not body:
        return [], {}
    if ctype.startswith("application/x-www-form-urlencoded"):
        return parse_qsl(body.decode("utf-8", "replace"), keep_blank_values=True), {}
    if ctype.startswith("multipart/form-data"):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        form, files = [], {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            if part.get_filename() is not None:
                files.setdefault(name, []).append((part.get_filename(), part.get_content_type(), data))
            else:
                form.append((name, data.decode(part.get_content_charset() or "utf-8", "replace")))
        return form, files
    return [], {}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "backend-stand-in/1"
    state = None
    lock = threading.Lock()

    def setup(self):
        self.request.settimeout(60)
        self.request.do_handshake()  # in the worker thread, not in the accept loop
        super().setup()

    def log_message(self, fmt, *args):
        pass

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def send(self, status, ctype, data):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def handle_any(self):
        url = urlsplit(self.path)
        body = self.read_body()
        form, files = parse_body(self.headers, body)
        r = Req(self.command, parse_qsl(url.query, keep_blank_values=True), form, files, self.headers)
        status, ctype, data = self.dispatch(url.path, r)
        if isinstance(data, (dict, list)):
            data = json.dumps(loc(data, r.lang), ensure_ascii=False).encode()
        self.send(status, ctype, data)
        who = f" user={r.user['userId']}" if r.user else ""
        log(f"{self.command} {self.headers.get('Host', '')}{self.path} -> {status} [{r.lang}]{who}")

    def dispatch(self, path, r):
        js = "application/json; charset=utf-8"
        if not (path + "/").startswith("/service/"):
            return 404, js, {"status": "error", "message": r.t("not_found")}
        rest = path[len("/service/"):]
        allowed = False
        for method, rx, auth, fn in ROUTES:
            m = rx.fullmatch(rest)
            if not m:
                continue
            if method != r.method:
                allowed = True
                continue
            args = {k: unquote(v) for k, v in m.groupdict().items() if v is not None}
            with self.lock:
                st = self.state
                r.token = (self.headers.get("X-Token") or self.headers.get("Authorization-Token")
                           or (r.f("token") if auth == "form" else None))
                uid = st.sessions.get(r.token or "")
                r.user = st.users.get(uid) if uid else None
                if auth and not r.user:
                    return 401, js, {"status": "error", "message": r.t("no_token")}
                try:
                    res = fn(st, r, **args)
                except Fail as e:
                    return e.status, js, e.body
                except Exception:  # a bug here: answer 500 and keep serving
                    log("internal error:\n" + traceback.format_exc())
                    return 500, js, {"status": "error", "message": "Internal server error"}
            return res if isinstance(res, tuple) else (200, js, res)
        if allowed:
            return 405, js, {"status": "error", "message": r.t("bad_method")}
        return 404, js, {"status": "error", "message": r.t("not_found")}

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        log(f"connection error from {client_address[0]}: {sys.exc_info()[1]!r}")


def watch(pid, pid_file):
    """Exits the server once the process that started it is gone."""
    while True:
        time.sleep(1)
        try:
            os.kill(pid, 0)
        except ProcessLookupError:
            log(f"process {pid} is gone: stopping")
            drop_pid_file(pid_file)
            os._exit(0)
        except PermissionError:
            pass


def drop_pid_file(pid_file):
    try:
        if pid_file and open(pid_file).read().strip() == str(os.getpid()):
            os.remove(pid_file)
    except OSError:
        pass


def main():
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--dir", required=True, help="work folder holding cert.pem and key.pem; uploads go to DIR/uploads")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=443)
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    ap.add_argument("--watch-pid", type=int, help="exit when this process is gone")
    ap.add_argument("--pid-file", help="removed on exit if it holds this process's id")
    a = ap.parse_args()
    files_dir = os.path.join(a.dir, "uploads")
    os.makedirs(files_dir, exist_ok=True)
    with open(a.seed, encoding="utf-8") as f:
        Handler.state = State(json.load(f), files_dir)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(a.dir, "cert.pem"), os.path.join(a.dir, "key.pem"))
    ctx.set_alpn_protocols(["http/1.1"])
    httpd = Server((a.host, a.port), Handler)
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)
    if a.watch_pid:
        threading.Thread(target=watch, args=(a.watch_pid, a.pid_file), daemon=True).start()
    log(f"backend stand-in listening on https://{a.host}:{a.port} (pid {os.getpid()}, {len(ROUTES)} routes)")
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        drop_pid_file(a.pid_file)


if __name__ == "__main__":
    main()
