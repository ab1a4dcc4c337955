// weex bundle: 加油
module.exports = { title: "加油", banner: "{host}img/slide1.png" };
