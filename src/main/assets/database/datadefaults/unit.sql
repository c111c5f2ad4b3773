1;円;Yen;¥
2;米ドル;US Dollar;$
3;ユーロ;Euro;€
4;アルゼンチン・ペソ;Argentine Peso;$
5;豪ドル;Australian Dollar;A$
6;バーツ;Baht;฿
7;バーレーン・ディナール;Bahraini Dinar;BD
8;レアル;Brazilian Real;R$
9;レフ;Bulgarian Lev;лв
10;カナダ・ドル;Canadian Dollar;C$
11;チリ・ペソ;Chilean Peso;$
12;コロンビア・ペソ;Colombian Peso;$
13;チェコ・コルナ;Czech Koruna;Kč
14;デンマーク・クローネ;Danish Krone;kr
15;ドン;Dong;₫
16;エジプト・ポンド;Egyptian Pound;E£
17;フォリント;Forint;Ft
18;香港ドル;Hong Kong Dollar;HK$
19;フリヴニャ;Hryvnia;₴
20;アイスランド・クローナ;Iceland Krona;kr
21;インド・ルピー;Indian Rupee;₹
22;ケニア・シリング;Kenyan Shilling;KSh
23;クウェート・ディナール;Kuwaiti Dinar;KD
24;メキシコ・ペソ;Mexican Peso;$
25;ナイラ;Naira;₦
26;台湾ドル;New Taiwan Dollar;NT$
27;ニュージーランド・ドル;New Zealand Dollar;NZ$
28;ノルウェー・クローネ;Norwegian Krone;kr
29;パキスタン・ルピー;Pakistan Rupee;₨
30;人民元;Renminbi;元
31;オマーン・リアル;Rial Omani;OMR
32;リエル;Riel;៛
33;リンギット;Ringgit;RM
34;ルーマニア・レウ;Romanian Leu;lei
35;ルフィヤ;Rufiyaa;Rf
36;ルピア;Rupiah;Rp
37;ルーブル;Russian Ruble;₽
38;ルワンダ・フラン;Rwanda Franc;FRw
39;サウジ・リヤル;Saudi Riyal;SR
40;セルビア・ディナール;Serbian Dinar;din
41;セーシェル・ルピー;Seychelles Rupee;SR
42;シンガポール・ドル;Singapore Dollar;S$
43;ソル;Sol;S/
44;ソム;Som;som
45;ランド;South African Rand;R
46;ウォン;South Korean Won;₩
47;スリランカ・ルピー;Sri Lanka Rupee;Rs
48;ポンド;Sterling;£
49;スウェーデン・クローナ;Swedish Krona;kr
50;スイス・フラン;Swiss Franc;CHF
51;タカ;Taka;৳
52;テンゲ;Tenge;₸
53;トルコ・リラ;Turkish Lira;₺
54;UAEディルハム;UAE Dirham;AED
55;ズウォティ;Zloty;zł
